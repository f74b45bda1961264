/*
 * Collects feedback text and posts it as a form to the app server. A tap on the submit button
 * trims the input and rejects blank text with a tip. Otherwise submit shows a loading dialog,
 * sends the request and closes the screen only on a reply with code 200. Any other code or a
 * network error leaves the screen open with a failure toast.
 */
package com.cylara.xjya.activity;

import android.widget.EditText;
import android.widget.Toast;

import com.cylara.xjya.R;
import com.cylara.xjya.base.ActivityBase;
import com.cylara.xjya.loginAndVip.model.PolicyModel;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.RxLife;

import io.reactivex.rxjava3.observers.DisposableObserver;
import rxhttp.RxHttp;

/** Sends the entered text to the server's feedback endpoint. */
public final class FeedbackActivity extends ActivityBase {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void init() {
        QMUITopBarLayout topBar = findViewById(R.id.top_bar);
        topBar.setTitle("意见反馈");
        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());
        EditText content = findViewById(R.id.et_content);
        findViewById(R.id.btn_submit).setOnClickListener(v -> {
            // Trimming means input made only of spaces or line breaks counts as empty and is never
            // sent.
            String text = content.getText().toString().trim();
            if (text.isEmpty()) {
                showTip(v, "请输入反馈内容");
                return;
            }
            submit(text);
        });
    }

    private void submit(String text) {
        // showLoading replaces any earlier dialog, so repeated taps show only one loading dialog,
        // although each tap still sends its own request.
        showLoading("提交中...");
        // The app's package id is sent as a second form field with every request, and the reply is
        // parsed into PolicyModel. RxLife.toMain binds the subscription to this activity and
        // delivers the callbacks on the main thread, which the Toast and finish calls need.
        RxHttp.postForm("api/feedback").add("content", text).add("umengid", "com.cylara.xjya")
                .asClass(PolicyModel.class)
                .to(RxLife.toMain(this))
                .subscribe(new DisposableObserver<PolicyModel>() {
                    @Override
                    public void onNext(PolicyModel model) {
                        hideLoading();
                        // Only code 200 counts as success; a reply with any other code is handled
                        // like a failure.
                        if (model.code == 200) {
                            Toast.makeText(FeedbackActivity.this, "感谢您的反馈", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            failed();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The dialog is hidden on both the reply path and the error path, so it
                        // never stays on screen after the request ends.
                        hideLoading();
                        failed();
                    }

                    // Nothing is needed on completion because onNext already handles the single
                    // reply.
                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void failed() {
        Toast.makeText(this, "提交失败，请稍后重试", Toast.LENGTH_SHORT).show();
    }
}
