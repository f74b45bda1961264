/*
 * A static slot that holds one bitmap between two screens.
 */
package com.cylara.xjya.util;

import android.graphics.Bitmap;

/** The shot handed from the camera screen to PhotoActivity. */
public final class CapturedPhoto {
    public static Bitmap bitmap;
}
