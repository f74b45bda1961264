/*
 * Enables JavaScript and installs its own WebViewClient, whose page-finished callback forwards to
 * one optional listener. A later setWebViewClient call would replace that client and stop the
 * forwarding.
 */
package com.cylara.xjya.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView with JavaScript on that reports when a page has finished loading.
 */
public class ProgressWebView extends WebView {
    private OnPageFinishedListener onPageFinishedListener;

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The field is read only when a page finishes, so a listener set after
                // construction still fires. With no listener set, nothing happens.
                if (onPageFinishedListener != null) {
                    onPageFinishedListener.onPageFinished();
                }
            }
        });
    }

    public void setOnPageFinishedListener(OnPageFinishedListener listener) {
        onPageFinishedListener = listener;
    }

    public interface OnPageFinishedListener {
        void onPageFinished();
    }
}
