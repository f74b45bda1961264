/*
 * Receives the result of the injected setNotice script call and discards it; PrivacyActivity
 * reuses the single INSTANCE.
 */
package com.cylara.xjya.activity;

import android.webkit.ValueCallback;

final class SetNoticeCallback<T> implements ValueCallback<String> {
    public static final SetNoticeCallback INSTANCE = new SetNoticeCallback();

    @Override
    public final void onReceiveValue(String str) {
    }
}
