package com.cylara.xjya.activity;

import com.cylara.xjya.R;
import com.cylara.xjya.d.ActivityContext;
import com.cylara.xjya.view.PrivacyDialog;

import h.i_2;

public final class StartActivity extends ActivityContext {
    @Override
    protected void init() {
        // If showPrivacy returns false, LauncherActivity starts at once. Otherwise the dialog
        // decides: decline finishes, and accept starts LauncherActivity and then finishes.
        if (!PrivacyDialog.showPrivacy(this, new PrivacyDialog.OnClickBottomListener() {
            @Override
            public void onNegtiveClick() {
                StartActivity.this.finish();
            }

            @Override
            public void onPositiveClick() {
                org.jetbrains.anko.c.a.c(StartActivity.this, LauncherActivity.class, new i_2[0]);
                StartActivity.this.finish();
            }
        })) {
            org.jetbrains.anko.c.a.c(this, LauncherActivity.class, new i_2[0]);
            finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_start;
    }
}
