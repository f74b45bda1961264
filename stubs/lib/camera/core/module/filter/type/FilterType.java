// Stand-in for the unserved camera library: colour filters as colour matrices, written from the app's calls.
package lib.camera.core.module.filter.type;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

public enum FilterType {
    NONE("原图", null),
    GREY("黑白", new float[]{.299f, .587f, .114f, 0, 0, .299f, .587f, .114f, 0, 0, .299f, .587f, .114f, 0, 0, 0, 0, 0, 1, 0}),
    SEPIA("怀旧", new float[]{.393f, .769f, .189f, 0, 0, .349f, .686f, .168f, 0, 0, .272f, .534f, .131f, 0, 0, 0, 0, 0, 1, 0}),
    WARM("暖色", new float[]{1.1f, 0, 0, 0, 15, 0, 1, 0, 0, 5, 0, 0, .9f, 0, -10, 0, 0, 0, 1, 0}),
    COOL("冷色", new float[]{.9f, 0, 0, 0, -10, 0, 1, 0, 0, 0, 0, 0, 1.1f, 0, 15, 0, 0, 0, 1, 0}),
    BRIGHT("明亮", new float[]{1.15f, 0, 0, 0, 20, 0, 1.15f, 0, 0, 20, 0, 0, 1.15f, 0, 20, 0, 0, 0, 1, 0});

    private final String label;
    private final float[] values;

    FilterType(String label, float[] values) {
        this.label = label;
        this.values = values;
    }

    public String getLabel() {
        return label;
    }

    public ColorMatrix colorMatrix() {
        return values == null ? new ColorMatrix() : new ColorMatrix(values);
    }

    public Bitmap apply(Bitmap src) {
        if (values == null || src == null) return src;
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Paint p = new Paint(Paint.FILTER_BITMAP_FLAG);
        p.setColorFilter(new ColorMatrixColorFilter(colorMatrix()));
        new Canvas(out).drawBitmap(src, 0, 0, p);
        return out;
    }
}
