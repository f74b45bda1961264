/*
 * Membership screen with a pay button and a notice link. The pay tap calls BillingStandIn.pay and
 * shows a toast only when it returns false; the notice opens PrivacyActivity with the value 2.
 */
package com.cylara.xjya.loginAndVip.ui;

import android.widget.Toast;

import com.cylara.xjya.R;
import com.cylara.xjya.activity.PrivacyActivity;
import com.cylara.xjya.base.ActivityBase;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import billing.BillingStandIn;

/** Membership screen; payment goes through the billing stand-in, which never completes. */
public final class VipActivity extends ActivityBase {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip;
    }

    @Override
    protected void init() {
        QMUITopBarLayout topBar = findViewById(R.id.top_bar);
        topBar.setTitle("会员中心");
        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());
        findViewById(R.id.btn_pay).setOnClickListener(v -> {
            // pay is called on every tap; a false result shows a toast and leaves the screen open.
            if (!BillingStandIn.pay(this)) {
                Toast.makeText(this, "支付未完成", Toast.LENGTH_SHORT).show();
            }
        });
        // The value 2 is passed through unchanged to PrivacyActivity.Companion.launch.
        findViewById(R.id.tv_notice).setOnClickListener(v -> PrivacyActivity.Companion.launch(this, 2));
    }
}
