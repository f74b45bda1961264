/*
 * Tests the settings screen and the screens it opens: sign-in and sign-out, feedback sent to a
 * local server, row order, the personalized-ads toggle, and the VIP pay and notice buttons. Later
 * screens are built from the intents the earlier screen started. A SettingActivity that stays
 * alive therefore shows whether its header follows login state.
 */
package com.cylara.xjya.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.cylara.xjya.R;
import com.cylara.xjya.base.AdPreference;
import com.cylara.xjya.e.UserManager;
import com.cylara.xjya.loginAndVip.model.User;
import com.cylara.xjya.loginAndVip.ui.*;
import com.sun.net.httpserver.HttpServer;

import java.nio.file.*;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private static <T extends Activity> T start(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    private static SettingActivity setting() {
        return start(SettingActivity.class, null);
    }

    private static Intent next(Activity a, Class<?> c) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return i;
    }

    private static String header(Activity a) {
        return ((TextView) a.findViewById(R.id.tv_personal)).getText().toString();
    }

    @Before
    public void clean() {
        // Clears SPUtils preferences before each test, so flags written by one test do not carry
        // into the next.
        SPUtils.getInstance().clear();
    }

    private static ImageView row(Activity a, int i) {
        // Drains the looper first so the list has laid out its rows before a holder is looked up.
        // Each row's item view is an ImageView.
        shadowOf(Looper.getMainLooper()).idle();
        return (ImageView) ((RecyclerView) a.findViewById(R.id.recycler_mine)).findViewHolderForAdapterPosition(i).itemView;
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void vipWhenSignedOutSignsInThenOpensVipAndHeaderShowsName() {
        SettingActivity s = setting();
        assertEquals("登录/注册", header(s));
        click(s, R.id.iv_vip);
        RegisterActivity r = start(RegisterActivity.class, next(s, RegisterActivity.class));
        // openVip is true when sign-in starts from the VIP button. After login, the register
        // screen opens VipActivity and finishes.
        assertTrue(r.getIntent().getBooleanExtra("openVip", false));
        ((EditText) r.findViewById(R.id.et_name)).setText("amy");
        click(r, R.id.btn_login);
        next(r, VipActivity.class);
        assertTrue(r.isFinishing());
        // The earlier SettingActivity updates its header without being recreated.
        assertEquals("amy", header(s));
    }

    @Test
    public void feedbackReachesServerAndThanks() throws Exception {
        Path dir = Files.createTempDirectory("fb");
        HttpServer server = AppServer.start(0, dir);
        // The test expects the submitted text, followed by a newline, to end up in feedback.txt in
        // the served directory.
        System.setProperty("xjya.server", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        try {
            FeedbackActivity f = feedback("nice app");
            assertTrue(f.isFinishing());
            assertEquals("感谢您的反馈", toast());
            assertEquals("nice app\n", Files.readString(dir.resolve("feedback.txt")));
        } finally {
            server.stop(0);
        }
        // Once the server is stopped, submitting fails, shows the retry toast and keeps the screen
        // open. Blank input gets its own toast.
        FeedbackActivity f = feedback("again");
        assertFalse(f.isFinishing());
        assertEquals("提交失败，请稍后重试", toast());
        feedback(" ");
        assertEquals("请输入反馈内容", toast());
        System.clearProperty("xjya.server");
    }

    private static FeedbackActivity feedback(String text) throws Exception {
        FeedbackActivity f = start(FeedbackActivity.class, null);
        ((EditText) f.findViewById(R.id.et_content)).setText(text);
        // The toast is reset so the poll below waits for this submit's toast, for up to 200 rounds
        // with 20 ms sleeps.
        ShadowToast.reset();
        click(f, R.id.btn_submit);
        for (int i = 0; i < 200 && toast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return f;
    }

    @Test
    public void headerFollowsLoginTypeAndSignOut() {
        // The first User argument decides the header: with "2" it shows the third argument, with
        // "1" the second.
        UserManager.getInstance().login(new User("2", "u", "nick"));
        SettingActivity s = setting();
        assertEquals("nick", header(s));
        click(s, R.id.tv_personal);
        UserActivity u = start(UserActivity.class, next(s, UserActivity.class));
        assertEquals("nick", ((TextView) u.findViewById(R.id.tv_account)).getText().toString());
        click(s, R.id.iv_vip);
        next(s, VipActivity.class);
        // Logging out from UserActivity resets the header of the settings screen that is still
        // open.
        click(u, R.id.btn_logout);
        assertEquals("登录/注册", header(s));
        UserManager.getInstance().login(new User("1", "u", "nick"));
        assertEquals("u", header(setting()));
    }

    @Test
    public void rowsOpenScreensInOrder() {
        SettingActivity s = setting();
        row(s, 0).performClick();
        // Row 0 opens sign-in with openVip false. Rows 1 to 4 open feedback, about, and
        // PrivacyActivity types 0 and 1.
        assertFalse(next(s, RegisterActivity.class).getBooleanExtra("openVip", true));
        row(s, 1).performClick();
        next(s, FeedbackActivity.class);
        row(s, 2).performClick();
        next(s, AboutUsActivity.class);
        row(s, 3).performClick();
        assertEquals(0, next(s, PrivacyActivity.class).getIntExtra("type", -1));
        row(s, 4).performClick();
        assertEquals(1, next(s, PrivacyActivity.class).getIntExtra("type", -1));
        AboutUsActivity a = start(AboutUsActivity.class, null);
        assertEquals("美食相机工作室", ((TextView) a.findViewById(R.id.tv_company)).getText().toString());
        assertEquals("版本 1.0.0", ((TextView) a.findViewById(R.id.tv_version)).getText().toString());
    }

    @Test
    public void vivoRowFlipsAdsAndKeepsIt() {
        // Row 5 turns personalized ads off with a toast. A new settings screen then shows the
        // closed icon, and tapping again turns ads back on.
        row(setting(), 5).performClick();
        assertEquals("个性化推荐已关闭", toast());
        assertFalse(AdPreference.isPersonalizedEnabled());
        SettingActivity s = setting();
        assertEquals(R.mipmap.icon_set_notice_close, shadowOf(row(s, 5).getDrawable()).getCreatedFromResId());
        row(s, 5).performClick();
        assertEquals("个性化推荐已开启", toast());
        assertTrue(AdPreference.isPersonalizedEnabled());
        assertEquals(R.mipmap.icon_set_notice_open, shadowOf(row(s, 5).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void vipPayAnswersUnpaidAndNoticeOpensType2() {
        VipActivity v = start(VipActivity.class, null);
        click(v, R.id.btn_pay);
        // Pay reports an unfinished payment, and the notice link opens PrivacyActivity type 2.
        assertEquals("支付未完成", toast());
        click(v, R.id.tv_notice);
        assertEquals(2, next(v, PrivacyActivity.class).getIntExtra("type", -1));
    }
}
