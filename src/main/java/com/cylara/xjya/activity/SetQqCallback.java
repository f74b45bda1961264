/*
 * Receives the result of the injected setqq script call and discards it; PrivacyActivity reuses
 * the single INSTANCE.
 */
package com.cylara.xjya.activity;

import android.webkit.ValueCallback;

final class SetQqCallback<T> implements ValueCallback<String> {
    public static final SetQqCallback INSTANCE = new SetQqCallback();

    @Override
    public final void onReceiveValue(String str) {
    }
}
