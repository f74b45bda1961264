/*
 * Extends ActivityContext with hooks shared by the screens. It ties an optional container view to
 * the loading state, forwards onResume, permission results and back presses to overridable
 * methods, and routes ad display through AdStandIn. A subclass overrides runAction for work that
 * must follow the interstitial, and overrides doOnBackPressed or confirmExit to change how leaving
 * the screen works.
 */
package com.cylara.xjya.base;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.cylara.xjya.d.ActivityContext;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import adsdk.AdStandIn;

/**
 * Screen with ads, tips and an exit chain: back -> doOnBackPressed -> confirmExit -> finish.
 * triggerAction shows the ad and then runs the screen's action, runAction().
 */
public abstract class ActivityBase extends ActivityContext {
    /**
     * Set only by attachLoading; while it is null, hideLoading hides just the dialog.
     */
    private FrameLayout loadingContainer;

    /** Shows the loading state inside the given container until hideLoading, if still loading. */
    protected void attachLoading(FrameLayout container) {
        loadingContainer = container;
        // The container shows only if a loading dialog is open right now; one attached afterwards
        // starts hidden.
        container.setVisibility(loading != null ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void hideLoading() {
        // super.hideLoading dismisses the dialog first; because showLoading calls hideLoading, the
        // container is also hidden each time a new dialog is shown.
        super.hideLoading();
        if (loadingContainer != null) {
            loadingContainer.setVisibility(View.GONE);
        }
    }

    /** Lets the screen draw under a translucent status bar with dark icons. */
    protected void prepareScreen() {
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);
    }

    protected void showTip(View anchor, String tip) {
        Toast.makeText(anchor.getContext(), tip, Toast.LENGTH_SHORT).show();
    }

    protected void showBannerAd(FrameLayout container) {
        AdStandIn.showBanner(container);
    }

    /** Shows the ad before the action, then runs the action. */
    protected void triggerAction() {
        // runAction is passed as the callback, so when it runs depends on
        // AdStandIn.showInterstitial.
        AdStandIn.showInterstitial(this, this::runAction);
    }

    /** The screen's action after the ad. */
    protected void runAction() {
    }

    /** Called when the user has answered a permission request. */
    protected void onPermissionChecked() {
    }

    protected void onPageResume() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPageResume runs after the platform's onResume, on every return to the screen, not only
        // the first.
        onPageResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The hook runs for every permission result, granted or not; a subclass must check the
        // grant state itself.
        onPermissionChecked();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the screen closes only if doOnBackPressed ends in
        // finish, as the default chain does.
        doOnBackPressed();
    }

    protected void doOnBackPressed() {
        confirmExit();
    }

    protected void confirmExit() {
        // finish is the end of the default chain; an override of confirmExit that skips it keeps
        // the screen open on back.
        finish();
    }
}
