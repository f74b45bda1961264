/*
 * Stores whether personalised ads are allowed under one key in the default SPUtils store.
 */
package com.cylara.xjya.base;

import com.blankj.utilcode.util.SPUtils;

/** Whether personalised ads are allowed; on by default. */
public final class AdPreference {
    private static final String KEY = "personalized_ad";

    private AdPreference() {
    }

    public static boolean isPersonalizedEnabled() {
        // When the key was never written, the default of true is returned.
        return SPUtils.getInstance().getBoolean(KEY, true);
    }

    public static void setPersonalizedEnabled(boolean enabled) {
        SPUtils.getInstance().put(KEY, enabled);
    }
}
