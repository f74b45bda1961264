/*
 * Receives the result of the injected setCompany script call and discards it; PrivacyActivity
 * reuses the single INSTANCE.
 */
package com.cylara.xjya.activity;

import android.webkit.ValueCallback;

final class SetCompanyCallback<T> implements ValueCallback<String> {
    public static final SetCompanyCallback INSTANCE = new SetCompanyCallback();

    @Override
    public final void onReceiveValue(String str) {
    }
}
