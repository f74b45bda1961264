// Stand-in for the unserved camera-effects library: helpers that add image and text stickers, written from the app's calls.
package com.zero.magicshow.stickers;

import android.graphics.Typeface;
import android.util.TypedValue;

public class StickerUtils {
    public static void addImageSticker(StickerView view, int drawableResId) {
        view.addSticker(new Sticker.Image(view.getContext().getDrawable(drawableResId)));
    }

    public static void addTextSticker(StickerView view, String text, int color, Typeface typeface, float alpha) {
        float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24, view.getResources().getDisplayMetrics());
        view.addSticker(new Sticker.Text(text, color, typeface, alpha, size));
    }
}
