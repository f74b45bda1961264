// Stand-in for the unserved camera-effects library: editor image view with filter preview and bake, written from the app's calls.
package com.zero.magicshow.core.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;
import android.widget.ImageView;
import lib.camera.core.module.filter.type.FilterType;

public class MagicImageView extends ImageView {
    private Bitmap current;
    private FilterType filter = FilterType.NONE;

    public MagicImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setZOrderOnTop(boolean onTop) {
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        current = bm;
        filter = FilterType.NONE;
        clearColorFilter();
        super.setImageBitmap(bm);
    }

    public void setFilter(FilterType type) {
        filter = type == null ? FilterType.NONE : type;
        setColorFilter(new ColorMatrixColorFilter(filter.colorMatrix()));
    }

    public Bitmap getBitmap() {
        return filter.apply(current);
    }

    public void applyFilter() {
        setImageBitmap(getBitmap());
    }

    public void resetFilter() {
        filter = FilterType.NONE;
        clearColorFilter();
    }

    public void refresh() {
        invalidate();
    }
}
