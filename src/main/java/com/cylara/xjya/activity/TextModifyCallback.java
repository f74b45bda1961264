/*
 * Receives the result of the injected textModify script call and discards it; PrivacyActivity
 * reuses the single INSTANCE.
 */
package com.cylara.xjya.activity;

import android.webkit.ValueCallback;

final class TextModifyCallback<T> implements ValueCallback<String> {
    public static final TextModifyCallback INSTANCE = new TextModifyCallback();

    @Override
    public final void onReceiveValue(String str) {
    }
}
