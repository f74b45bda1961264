/*
 * Shows the stored account name and signs out. On sign-out it removes the stored user, posts a
 * UserEvent so other screens can refresh, and closes itself.
 */
package com.cylara.xjya.loginAndVip.ui;

import android.widget.TextView;

import com.cylara.xjya.R;
import com.cylara.xjya.base.ActivityBase;
import com.cylara.xjya.e.UserManager;
import com.cylara.xjya.loginAndVip.model.User;
import com.cylara.xjya.loginAndVip.model.UserEvent;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import org.greenrobot.eventbus.EventBus;

/** Shows the signed-in account and signs out. */
public final class UserActivity extends ActivityBase {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_user;
    }

    @Override
    protected void init() {
        QMUITopBarLayout topBar = findViewById(R.id.top_bar);
        topBar.setTitle("个人中心");
        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());
        User user = UserManager.getInstance().getUser();
        // When no user is stored, the account text view keeps its layout text.
        if (user != null) {
            ((TextView) findViewById(R.id.tv_account)).setText("1".equals(user.getLoginType()) ? user.getUsername() : user.getNickName());
        }
        findViewById(R.id.btn_logout).setOnClickListener(v -> {
            // The user is removed before the event is posted, so subscribers that read UserManager
            // on the event see the signed-out state.
            UserManager.getInstance().logout();
            EventBus.getDefault().post(new UserEvent());
            finish();
        });
    }
}
