/*
 * Builds the settings screen: a header with the user's display name and a VIP icon, and a list of
 * rows made from icon resource ids through SettingAdapter. The header name, row 0 and the VIP icon
 * open login-gated pages, and RegisterActivity is shown instead when nobody is logged in. The
 * activity is subscribed to EventBus between onCreate and onDestroy, so any UserEvent refreshes
 * the header name. Rows are matched by index, so the icon list order and the click handler must
 * stay in step.
 */
package com.cylara.xjya.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylara.xjya.R;
import com.cylara.xjya.ResIds;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.cylara.xjya.base.ActivityBase;
import com.cylara.xjya.base.AdPreference;
import com.cylara.xjya.c.SettingAdapter;
import com.cylara.xjya.d.ActivityContext;
import com.cylara.xjya.e.UserManager;
import com.cylara.xjya.loginAndVip.model.User;
import com.cylara.xjya.loginAndVip.model.UserEvent;
import com.cylara.xjya.loginAndVip.ui.RegisterActivity;
import com.cylara.xjya.loginAndVip.ui.UserActivity;
import com.cylara.xjya.loginAndVip.ui.VipActivity;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import android.os.Bundle;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.anko.internals.AnkoInternals;

public final class SettingActivity extends ActivityBase {
    private HashMap viewCache;

    /**
     * When logged out, RegisterActivity gets false here; openVipPage runs the same check but
     * passes true.
     */
    private final void openUserPage() {
        if (UserManager.getInstance().isLoggedIn()) {
            AnkoInternals.internalStartActivity(this, UserActivity.class, new Pair[0]);
        } else {
            RegisterActivity.Companion.launch(this.activity, false);
        }
    }

    private final void openVipPage() {
        if (UserManager.getInstance().isLoggedIn()) {
            AnkoInternals.internalStartActivity(this, VipActivity.class, new Pair[0]);
        } else {
            RegisterActivity.Companion.launch(this.activity, true);
        }
    }

    /**
     * Picks the header text. Login type "1" shows the username; any other type, including null
     * because "1".equals(null) is false, shows the nickname; a login/register prompt appears when
     * nobody is logged in.
     */
    private final void refreshUserName() {
        if (UserManager.getInstance().isLoggedIn()) {
            User user = UserManager.getInstance().getUser();
            if ("1".equals(user.getLoginType())) {
                ((TextView) findCachedView(ResIds.tv_personal)).setText(user.getUsername());
                return;
            }
            ((TextView) findCachedView(ResIds.tv_personal)).setText(user.getNickName());
            return;
        }
        ((TextView) findCachedView(ResIds.tv_personal)).setText("登录/注册");
    }

    /**
     * Returns the cached view for id i; a null findViewById result is not remembered and is looked
     * up again on the next call.
     */
    public View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(i);
        this.viewCache.put(Integer.valueOf(i), findViewById);
        return findViewById;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration follows super.onCreate and is undone in onDestroy. Without the unregister,
        // the default bus would keep holding and delivering to a destroyed activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * The event's contents are not read; any UserEvent just re-reads UserManager and updates the
     * header.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void doEventMessage(UserEvent userEvent) {
        refreshUserName();
    }

    @Override
    protected void init() {
        ((QMUITopBarLayout) findCachedView(ResIds.top_bar)).setBackgroundColor(Color.TRANSPARENT);
        ((QMUITopBarLayout) findCachedView(ResIds.top_bar)).setTitle("设置");
        ((QMUITopBarLayout) findCachedView(ResIds.top_bar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SettingActivity.this.onBackPressed();
            }
        });
        prepareScreen();
        // Fills the header once now, since events only report later changes.
        refreshUserName();
        findCachedView(ResIds.tv_personal).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SettingActivity.this.openUserPage();
            }
        });
        findCachedView(ResIds.iv_vip).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SettingActivity.this.openVipPage();
            }
        });
        // The list order fixes the positions handled below: 0 personal, 1 feedback, 2 about us, 3
        // privacy policy, 4 user agreement.
        ArrayList icons = CollectionsKt.arrayListOf(new Integer[]{Integer.valueOf(R.mipmap.login_mine_personal), Integer.valueOf(R.mipmap.icon_set_feedback), Integer.valueOf(R.mipmap.icon_set_about_us), Integer.valueOf(R.mipmap.icon_set_privacy_policy), Integer.valueOf(R.mipmap.icon_set_user_agreement)});
        // On the vivo channel, a sixth row at position 5 is added, with its icon chosen from the
        // current personalized-ad setting.
        if ("vivo".equals(getString(R.string.channel))) {
            icons.add(Integer.valueOf(AdPreference.isPersonalizedEnabled() ? R.mipmap.icon_set_notice_open : R.mipmap.icon_set_notice_close));
        }
        SettingAdapter adapter = new SettingAdapter(icons);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public final void onItemClick(BaseQuickAdapter<?, ?> quickAdapter, View view, int i) {
                // Dispatches by position. For example, tapping the third row gives i = 2 and opens
                // AboutUsActivity; a position with no branch does nothing.
                if (i != 0) {
                    if (i != 1) {
                        if (i != 2) {
                            if (i != 3) {
                                if (i != 4) {
                                    // Reachable only when the vivo row exists. The tap flips the
                                    // stored setting and swaps that row's icon in place. The toast
                                    // starts as the "off" message and is replaced only when
                                    // enabling.
                                    if (i == 5) {
                                        String str = "个性化推荐已关闭";
                                        if (AdPreference.isPersonalizedEnabled()) {
                                            adapter.setData(i, R.mipmap.icon_set_notice_close);
                                            AdPreference.setPersonalizedEnabled(false);
                                        } else {
                                            adapter.setData(i, R.mipmap.icon_set_notice_open);
                                            AdPreference.setPersonalizedEnabled(true);
                                            str = "个性化推荐已开启";
                                        }
                                        Toast.makeText(SettingActivity.this, str, Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    // Type 1 makes PrivacyActivity show the bundled user
                                    // agreement.
                                    PrivacyActivity.Companion.launch(SettingActivity.getActivityContext(SettingActivity.this), 1);
                                }
                            } else {
                                // Type 0 makes PrivacyActivity fetch the privacy policy from the
                                // server.
                                PrivacyActivity.Companion.launch(SettingActivity.getActivityContext(SettingActivity.this), 0);
                            }
                        } else {
                            AnkoInternals.internalStartActivity(SettingActivity.this, AboutUsActivity.class, new Pair[0]);
                        }
                    } else {
                        AnkoInternals.internalStartActivity(SettingActivity.this, FeedbackActivity.class, new Pair[0]);
                    }
                } else {
                    // Goes through the static forwarder; the effect is the same as openUserPage.
                    SettingActivity.callOpenUserPage(SettingActivity.this);
                }
            }
        });
        RecyclerView recyclerView = (RecyclerView) findCachedView(ResIds.recycler_mine);
        // The default LinearLayoutManager lays the rows out as a vertical list.
        recyclerView.setLayoutManager(new LinearLayoutManager(this.activity));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    /**
     * Static forwarders for the inherited activity field and the private open methods.
     */
    public static final ActivityContext getActivityContext(SettingActivity settingActivity) {
        return settingActivity.activity;
    }

    public static final void callOpenUserPage(SettingActivity settingActivity) {
        settingActivity.openUserPage();
    }

    public static final void callOpenVipPage(SettingActivity settingActivity) {
        settingActivity.openVipPage();
    }
}
