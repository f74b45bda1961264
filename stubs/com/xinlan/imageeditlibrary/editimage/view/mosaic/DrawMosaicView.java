// Stand-in for the unserved image-edit library: finger strokes that reveal a mosaic layer, with undo/redo, written from the app's calls.
package com.xinlan.imageeditlibrary.editimage.view.mosaic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import java.util.ArrayList;
import java.util.List;

public class DrawMosaicView extends View {
    public interface OnChangeListener {
        void onChange(boolean canUndo, boolean canRedo);
    }

    private static class Stroke {
        final Path path = new Path();
        final float width;

        Stroke(float width) {
            this.width = width;
        }
    }

    private final List<Stroke> strokes = new ArrayList<>();
    private final List<Stroke> redo = new ArrayList<>();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Bitmap background, mosaic, cache;
    private int brushWidth = 40;
    private OnChangeListener listener;
    private Stroke stroke;

    public DrawMosaicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMosaicBackgroundResource(Bitmap bm) {
        background = bm;
        strokes.clear();
        redo.clear();
        changed(true);
    }

    public void setMosaicResource(Bitmap bm) {
        mosaic = bm;
        changed(false);
    }

    public void setMosaicBrushWidth(int width) {
        brushWidth = width;
    }

    public void setOnChangeListener(OnChangeListener l) {
        listener = l;
    }

    public void undo() {
        if (!strokes.isEmpty()) redo.add(strokes.remove(strokes.size() - 1));
        changed(true);
    }

    public void redo() {
        if (!redo.isEmpty()) strokes.add(redo.remove(redo.size() - 1));
        changed(true);
    }

    public void clear() {
        strokes.clear();
        redo.clear();
        changed(true);
    }

    private void changed(boolean notify) {
        cache = null;
        invalidate();
        if (notify && listener != null) listener.onChange(!strokes.isEmpty(), !redo.isEmpty());
    }

    public Bitmap getMosaicBitmap() {
        if (background == null) return null;
        int w = background.getWidth(), h = background.getHeight();
        Bitmap out = background.copy(Bitmap.Config.ARGB_8888, true);
        if (mosaic == null || strokes.isEmpty()) return out;
        Bitmap layer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas lc = new Canvas(layer);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeCap(Paint.Cap.ROUND);
        p.setStrokeJoin(Paint.Join.ROUND);
        for (Stroke s : strokes) {
            p.setStrokeWidth(s.width);
            lc.drawPath(s.path, p);
        }
        Paint in = new Paint(Paint.FILTER_BITMAP_FLAG);
        in.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        lc.drawBitmap(mosaic, null, new Rect(0, 0, w, h), in);
        new Canvas(out).drawBitmap(layer, 0, 0, null);
        return out;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (background == null || getWidth() == 0 || getHeight() == 0) return false;
        float sx = background.getWidth() / (float) getWidth(), sy = background.getHeight() / (float) getHeight();
        float x = event.getX() * sx, y = event.getY() * sy;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stroke = new Stroke(brushWidth * sx);
                stroke.path.moveTo(x, y);
                stroke.path.lineTo(x, y);
                strokes.add(stroke);
                redo.clear();
                changed(false);
                break;
            case MotionEvent.ACTION_MOVE:
                stroke.path.lineTo(x, y);
                changed(false);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                changed(true);
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (background == null) return;
        if (cache == null) cache = getMosaicBitmap();
        canvas.drawBitmap(cache, null, new RectF(0, 0, getWidth(), getHeight()), bitmapPaint);
    }
}
