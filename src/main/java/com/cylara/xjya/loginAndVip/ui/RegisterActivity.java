// Sign-in stand-in: the sign-in service is not rebuilt, so any entered name signs in locally.
package com.cylara.xjya.loginAndVip.ui;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.cylara.xjya.R;
import com.cylara.xjya.base.ActivityBase;
import com.cylara.xjya.e.UserManager;
import com.cylara.xjya.loginAndVip.model.User;
import com.cylara.xjya.loginAndVip.model.UserEvent;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import org.greenrobot.eventbus.EventBus;

/** Signs in with a name; with the "openVip" extra true, opens VipActivity afterwards. */
public final class RegisterActivity extends ActivityBase {
    /**
     * A static Companion instance lets Java call RegisterActivity.Companion.launch in the same
     * form as a Kotlin companion object.
     */
    public static final Companion Companion = new Companion();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void init() {
        QMUITopBarLayout topBar = findViewById(R.id.top_bar);
        topBar.setTitle("登录");
        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());
        EditText name = findViewById(R.id.et_name);
        findViewById(R.id.btn_login).setOnClickListener(v -> {
            // Trimming makes blank input count as empty, so no user with a blank name is stored.
            String text = name.getText().toString().trim();
            if (text.isEmpty()) {
                showTip(v, "请输入用户名");
                return;
            }
            // The entered name is used as both username and nickname with login type "1", so
            // UserActivity shows the username.
            UserManager.getInstance().login(new User("1", text, text));
            // The event is posted after the user is stored, so a subscriber that reads UserManager
            // on the event already sees the new user.
            EventBus.getDefault().post(new UserEvent());
            // The flag defaults to false, so a launch without the extra only signs in and closes.
            if (getIntent().getBooleanExtra("openVip", false)) {
                startActivity(new Intent(this, VipActivity.class));
            }
            // Finishing after starting VipActivity removes this screen from the back stack, so
            // back from VipActivity skips the sign-in form.
            finish();
        });
    }

    public static final class Companion {
        private Companion() {
        }

        /** Does nothing for a null context. */
        public void launch(Context context, boolean openVip) {
            // With a non-Activity context, startActivity may need FLAG_ACTIVITY_NEW_TASK, which
            // this Intent does not add.
            if (context != null) {
                context.startActivity(new Intent(context, RegisterActivity.class).putExtra("openVip", openVip));
            }
        }
    }
}
