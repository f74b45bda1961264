/*
 * Fills a static info screen: it sets the top bar title and a back button that finishes the
 * screen, then writes the app name, version and company name into three text views.
 */
package com.cylara.xjya.activity;

import android.content.pm.PackageManager;
import android.widget.TextView;

import com.cylara.xjya.R;
import com.cylara.xjya.base.ActivityBase;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

/** App name, version and company. */
public final class AboutUsActivity extends ActivityBase {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    protected void init() {
        QMUITopBarLayout topBar = findViewById(R.id.top_bar);
        topBar.setTitle("关于我们");
        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());
        String version = "";
        try {
            // The version is the versionName of this app's own package, looked up with flags 0. If
            // the lookup throws, version keeps its initial value.
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // own package is always installed
        }
        ((TextView) findViewById(R.id.tv_app_name)).setText(R.string.app_name);
        ((TextView) findViewById(R.id.tv_version)).setText("版本 " + version);
        ((TextView) findViewById(R.id.tv_company)).setText(R.string.companyname);
    }
}
