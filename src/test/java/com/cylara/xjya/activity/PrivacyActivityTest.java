/*
 * Tests the legal-page screen: which page and title each type picks, the policy fetched from a
 * local HttpServer with fallback to the bundled asset, and the scripts run when a page finishes. A
 * custom WebView shadow records evaluateJavascript calls instead of running them. The server's
 * base URL reaches the app through the xjya.server system property.
 */
package com.cylara.xjya.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.cylara.xjya.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.sun.net.httpserver.HttpServer;

import java.nio.file.*;
import java.util.*;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.*;
import org.robolectric.shadows.ShadowWebView;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PrivacyActivityTest.Js.class)
public class PrivacyActivityTest {
    @Implements(WebView.class)
    public static class Js extends ShadowWebView {
        /**
         * This list is static because Robolectric creates the shadow instances; finish clears it
         * before each read.
         */
        static List<String> run = new ArrayList<>();

        @Implementation
        protected void evaluateJavascript(String s, ValueCallback<String> c) {
            run.add(s);
        }
    }

    static final String ASSET = "file:///android_asset/";
    final Application app = RuntimeEnvironment.getApplication();
    HttpServer server;

    Path serve() throws Exception {
        Path dir = Files.createTempDirectory("srv");
        // Port 0 lets the system pick a free port, which is then put into the base URL.
        server = AppServer.start(0, dir);
        System.setProperty("xjya.server", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        // This is the file the app fetches under that base URL. It does not exist until a test
        // writes it.
        return dir.resolve("com.cylara.xjya.html");
    }

    @After
    public void stop() {
        if (server != null) server.stop(0);
        // Stops the server and clears the property so neither carries into the next test.
        System.clearProperty("xjya.server");
    }

    PrivacyActivity open(int type) {
        PrivacyActivity.launch(app, type);
        return Robolectric.buildActivity(PrivacyActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    ShadowWebView web(PrivacyActivity a) throws Exception {
        ShadowWebView w = shadowOf((WebView) a.findViewById(R.id.web_view));
        // Loading waits on a background fetch, so this polls up to 250 times with 20 ms sleeps
        // until loadUrl or loadDataWithBaseURL has been recorded.
        for (int i = 0; i < 250 && w.getLastLoadedUrl() == null && w.getLastLoadDataWithBaseURL() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return w;
    }

    String title(PrivacyActivity a) {
        return ((QMUITopBarLayout) a.findViewById(R.id.top_bar)).getTopBar().getTitle().toString();
    }

    @Test
    public void policyFromServerIsShown() throws Exception {
        Files.writeString(serve(), "<h3>条款</h3><p>服务器 & 政策</p>");
        PrivacyActivity a = open(0);
        assertEquals("隐私政策", title(a));
        // Server content is loaded as data with a base URL and kept word for word, the ampersand
        // included.
        assertTrue(web(a).getLastLoadDataWithBaseURL().data.contains("<h3>条款</h3><p>服务器 & 政策</p>"));
    }

    @Test
    public void policyFallsBackToAsset() throws Exception {
        Path p = serve();
        String url = ASSET + "privacy_policy.html";
        // The asset fallback is expected for a missing file, an empty file and an unreachable
        // server.
        assertEquals(url, web(open(0)).getLastLoadedUrl());
        Files.writeString(p, "");
        assertEquals(url, web(open(0)).getLastLoadedUrl());
        Files.writeString(p, "<p>x</p>");
        server.stop(0);
        server = null;
        assertEquals(url, web(open(0)).getLastLoadedUrl());
    }

    @Test
    public void typePicksPageAndTitle() throws Exception {
        PrivacyActivity a = open(1);
        assertEquals("用户协议", title(a));
        assertEquals(ASSET + "user_agreement.html", web(a).getLastLoadedUrl());
        a = open(2);
        assertEquals("购买须知", title(a));
        assertEquals(ASSET + "vip.html", web(a).getLastLoadedUrl());
        // A null context starts nothing.
        PrivacyActivity.launch(null, 1);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    List<String> finish(int type) {
        WebView v = open(type).findViewById(R.id.web_view);
        Js.run.clear();
        // Calls the installed client's onPageFinished directly after clearing the record, so only
        // scripts from that callback are counted.
        shadowOf(v).getWebViewClient().onPageFinished(v, null);
        return Js.run;
    }

    @Test
    public void pageFinishRunsScripts() {
        List<String> js = finish(1);
        // Type 1 runs three fixed calls and a notice script, four in all. Type 2 adds a VIP
        // content script before the notice, five in all.
        assertEquals(List.of("setCompany('美食相机工作室')", "textModify('美食相机')", "setqq('10000')"), js.subList(0, 3));
        assertEquals(4, js.size());
        assertTrue(js.get(3).startsWith("setNotice('3.若您不想接受个性化广告"));
        js = finish(2);
        assertEquals(5, js.size());
        assertTrue(js.get(3).startsWith("setVipContent("));
        assertTrue(js.get(4).startsWith("setNotice("));
    }
}
