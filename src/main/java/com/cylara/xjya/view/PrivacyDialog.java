/*
 * Shows a consent dialog that cannot be cancelled, and records acceptance in shared preferences so
 * that later calls to showPrivacy return false without showing it. The two text links open
 * PrivacyActivity pages and leave the dialog open. Both buttons dismiss the dialog before they
 * call the caller's listener.
 */
package com.cylara.xjya.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.blankj.utilcode.util.SPUtils;
import com.cylara.xjya.R;
import com.cylara.xjya.activity.PrivacyActivity;

/**
 * First-launch consent. Accepting is remembered, so later launches skip the dialog.
 */
public final class PrivacyDialog extends Dialog {
    /**
     * Only the positive button writes this flag. Declining leaves it unset, so the dialog appears
     * again on the next call.
     */
    private static final String KEY_AGREED = "privacy_agreed";

    private PrivacyDialog(Context context, OnClickBottomListener listener) {
        super(context);
        setContentView(R.layout.dialog_privacy);
        // Back presses and outside taps cannot close the dialog, so the listener always hears one
        // of the two buttons.
        setCancelable(false);
        findViewById(R.id.tv_agreement).setOnClickListener(v -> PrivacyActivity.launch(context, 1));
        findViewById(R.id.tv_policy).setOnClickListener(v -> PrivacyActivity.launch(context, 0));
        findViewById(R.id.btn_negative).setOnClickListener(v -> {
            dismiss();
            listener.onNegtiveClick();
        });
        findViewById(R.id.btn_positive).setOnClickListener(v -> {
            SPUtils.getInstance().put(KEY_AGREED, true);
            dismiss();
            listener.onPositiveClick();
        });
    }

    /**
     * Shows the dialog and returns true unless the user has already accepted.
     */
    public static boolean showPrivacy(Context context, OnClickBottomListener listener) {
        if (SPUtils.getInstance().getBoolean(KEY_AGREED)) {
            return false;
        }
        new PrivacyDialog(context, listener).show();
        return true;
    }

    public interface OnClickBottomListener {
        void onNegtiveClick();

        void onPositiveClick();
    }
}
