// Stand-in for the unserved image-edit library: pixel mosaic and ground-glass blur, written from the app's calls.
package com.xinlan.imageeditlibrary.editimage.view.mosaic;

import android.graphics.Bitmap;

public class MosaicUtil {
    public static Bitmap baseMosaic(Bitmap src) {
        int w = src.getWidth(), h = src.getHeight(), block = Math.max(4, w / 40);
        Bitmap small = Bitmap.createScaledBitmap(src, Math.max(1, w / block), Math.max(1, h / block), true);
        return Bitmap.createScaledBitmap(small, w, h, false);
    }

    public static Bitmap groundGlassMosaic(Bitmap src) {
        Bitmap small = src;
        for (int i = 0; i < 3; i++)
            small = Bitmap.createScaledBitmap(small, Math.max(1, small.getWidth() / 2), Math.max(1, small.getHeight() / 2), true);
        return Bitmap.createScaledBitmap(small, src.getWidth(), src.getHeight(), true);
    }
}
