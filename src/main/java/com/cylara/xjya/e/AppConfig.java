/*
 * Holds values shared across the app.
 */
package com.cylara.xjya.e;

/** App-wide constants. */
public final class AppConfig {
    /** Customer-service QQ number shown on the text pages (placeholder). */
    public static String qq = "10000";

    private AppConfig() {
    }
}
