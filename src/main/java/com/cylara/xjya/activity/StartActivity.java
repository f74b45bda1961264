/*
 * Decides the first screen after launch. PrivacyDialog.showPrivacy gets a listener; if it returns
 * false, LauncherActivity starts at once and this activity finishes. Otherwise the listener
 * decides: accepting starts LauncherActivity and finishes, and declining only finishes.
 */
package com.cylara.xjya.activity;

import com.cylara.xjya.R;
import com.cylara.xjya.d.ActivityContext;
import com.cylara.xjya.view.PrivacyDialog;

import kotlin.Pair;

import org.jetbrains.anko.internals.AnkoInternals;

public final class StartActivity extends ActivityContext {
    @Override
    protected void init() {
        if (!PrivacyDialog.showPrivacy(this, new PrivacyDialog.OnClickBottomListener() {
            @Override
            public void onNegtiveClick() {
                StartActivity.this.finish();
            }

            @Override
            public void onPositiveClick() {
                AnkoInternals.internalStartActivity(StartActivity.this, LauncherActivity.class, new Pair[0]);
                StartActivity.this.finish();
            }
        })) {
            AnkoInternals.internalStartActivity(this, LauncherActivity.class, new Pair[0]);
            finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_start;
    }
}
