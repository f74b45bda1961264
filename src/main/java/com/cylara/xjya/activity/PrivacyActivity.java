/*
 * Shows one of three documents in a ProgressWebView, picked by the int extra "type". A value of 0,
 * which is also the default, loads the privacy policy from the server; 2 loads the bundled
 * purchase notice; any other value loads the bundled user agreement. For the policy, loadPolicy
 * shows a loading indicator and posts to api/getPolicy through RxHttp, observed on the main thread
 * and bound to this activity's lifecycle. It then renders the returned HTML or falls back to a
 * bundled page. When a page finishes, a listener fills it in by calling page script functions with
 * the company name, app name and QQ contact.
 */
package com.cylara.xjya.activity;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.cylara.xjya.R;
import com.cylara.xjya.ResIds;
import com.cylara.xjya.d.ActivityContext;
import com.cylara.xjya.e.AppConfig;
import com.cylara.xjya.loginAndVip.model.PolicyModel;
import com.cylara.xjya.view.ProgressWebView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.ObservableLife;
import com.rxjava.rxlife.RxLife;

import io.reactivex.rxjava3.observers.DisposableObserver;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.HashMap;

import org.jetbrains.anko.internals.AnkoInternals;

import rxhttp.RxHttp;
import rxhttp.RxHttpFormParam;

public final class PrivacyActivity extends ActivityContext {
    public static final Companion Companion = new Companion(null);
    /**
     * Id-to-View cache behind findCachedView, created lazily.
     */
    private HashMap viewCache;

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

    private final void loadPolicy() {
        showLoading("加载中...");
        RxHttpFormParam request = RxHttp.postForm("api/getPolicy");
        request.add("umengid", "com.cylara.xjya");
        ((ObservableLife) request.asClass(PolicyModel.class).to(RxLife.toMain(this))).subscribe(new DisposableObserver<PolicyModel>() {
            @Override
            public void onComplete() {
                // hideLoading is also called from onNext, so a successful response hides the
                // indicator twice.
                PrivacyActivity.this.hideLoading();
            }

            @Override
            public void onError(Throwable th) {
                // A network or parse failure shows the bundled policy page instead of the server
                // copy.
                PrivacyActivity.this.hideLoading();
                ((ProgressWebView) PrivacyActivity.this.findCachedView(ResIds.web_view)).loadUrl("file:///android_asset/privacy_policy.html");
            }

            @Override
            public void onNext(PolicyModel policyModel) {
                PrivacyActivity.this.hideLoading();
                // Server content is used only when code is 200, obj is present and privContent is
                // non-empty. For example, a reply with code 500, or code 200 with an empty
                // privContent, drops through to the bundled page below.
                if (policyModel.code == 200) {
                    PolicyModel.Obj obj = policyModel.obj;
                    if (obj != null) {
                        String str = obj.privContent;
                        if (!TextUtils.isEmpty(str)) {
                            // fromHtml decodes entities, so escaped markup becomes real markup
                            // before loading. For example, "&lt;p&gt;Hi&lt;/p&gt;" turns into
                            // "<p>Hi</p>".
                            String obj2 = Html.fromHtml(str).toString();
                            ((ProgressWebView) PrivacyActivity.this.findCachedView(ResIds.web_view)).loadDataWithBaseURL(null, obj2, "text/html", "UTF-8", null);
                            // Returning here keeps the fallback loadUrl below from replacing the
                            // server content.
                            return;
                        }
                    }
                }
                ((ProgressWebView) PrivacyActivity.this.findCachedView(ResIds.web_view)).loadUrl("file:///android_asset/privacy_policy.html");
            }
        });
    }

    @Override
    protected void init() {
        ((QMUITopBarLayout) findCachedView(ResIds.top_bar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PrivacyActivity.this.finish();
            }
        });
        // A missing extra reads as 0, which selects the privacy policy. It is final so the page
        // listener can capture it.
        final int intExtra = getIntent().getIntExtra("type", 0);
        ((ProgressWebView) findCachedView(ResIds.web_view)).setOnPageFinishedListener(new ProgressWebView.OnPageFinishedListener() {
            // Each call places its value inside single quotes in a script string and discards the
            // result through a no-op callback.
            @Override
            public final void onPageFinished() {
                ((ProgressWebView) PrivacyActivity.this.findCachedView(ResIds.web_view)).evaluateJavascript("setCompany('" + PrivacyActivity.this.getString(R.string.companyname) + "')", SetCompanyCallback.INSTANCE);
                ((ProgressWebView) PrivacyActivity.this.findCachedView(ResIds.web_view)).evaluateJavascript("textModify('" + PrivacyActivity.this.getString(R.string.app_name) + "')", TextModifyCallback.INSTANCE);
                ((ProgressWebView) PrivacyActivity.this.findCachedView(ResIds.web_view)).evaluateJavascript("setqq('" + AppConfig.qq + "')", SetQqCallback.INSTANCE);
                // Only the purchase notice (type 2) gets the VIP feature text.
                if (intExtra == 2) {
                    ((ProgressWebView) PrivacyActivity.this.findCachedView(ResIds.web_view)).evaluateJavascript("setVipContent('美食相机，丰富滤镜，编辑工具，无广告打扰')", SetVipContentCallback.INSTANCE);
                }
                // The extra notice about personalized ads is injected only when the channel string
                // resource is "vivo".
                if ("vivo".equals(PrivacyActivity.this.getString(R.string.channel))) {
                    ((ProgressWebView) PrivacyActivity.this.findCachedView(ResIds.web_view)).evaluateJavascript("setNotice('3.若您不想接受个性化广告服务，您可以在【设置-个性化推荐】进行关闭管理。若您选择关闭，您看到的广告数量不会减少，但本产品将不再向您展示个性化广告，您看到的广告将可能与您的偏好相关度降低')", SetNoticeCallback.INSTANCE);
                }
            }
        });
        // Type 1, or any value other than 0 and 2 (for example 5), shows the user agreement; 2
        // shows the purchase notice; 0 falls through to the policy.
        if (intExtra != 0) {
            if (intExtra != 2) {
                ((QMUITopBarLayout) findCachedView(ResIds.top_bar)).setTitle("用户协议");
                ((ProgressWebView) findCachedView(ResIds.web_view)).loadUrl("file:///android_asset/user_agreement.html");
                return;
            }
            ((QMUITopBarLayout) findCachedView(ResIds.top_bar)).setTitle("购买须知");
            ((ProgressWebView) findCachedView(ResIds.web_view)).loadUrl("file:///android_asset/vip.html");
            return;
        }
        ((QMUITopBarLayout) findCachedView(ResIds.top_bar)).setTitle("隐私政策");
        // Only this branch uses the network; the title is set first so it is visible while
        // loading.
        loadPolicy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_privacy;
    }

    /**
     * Static forwarder to the inherited hideLoading.
     */
    public static final void dismissLoading(PrivacyActivity privacyActivity) {
        privacyActivity.hideLoading();
    }

    /**
     * Holds the launch helper; the marker constructor lets the static field build it with a null
     * argument.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final void launch(Context context, int i) {
            // A null context is ignored and nothing starts; otherwise i becomes the "type" extra
            // that init reads.
            if (context != null) {
                AnkoInternals.internalStartActivity(context, PrivacyActivity.class, new Pair[]{TuplesKt.to("type", Integer.valueOf(i))});
            }
        }
    }

    /**
     * Static shortcut for Companion.launch.
     */
    public static final void launch(Context context, int i) {
        Companion.launch(context, i);
    }
}
