/*
 * Receives the result of the injected setVipContent script call and discards it; PrivacyActivity
 * reuses the single INSTANCE.
 */
package com.cylara.xjya.activity;

import android.webkit.ValueCallback;

final class SetVipContentCallback<T> implements ValueCallback<String> {
    public static final SetVipContentCallback INSTANCE = new SetVipContentCallback();

    @Override
    public final void onReceiveValue(String str) {
    }
}
