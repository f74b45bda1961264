// Stand-in for the unserved image-edit library: finger drawing layer with pen and eraser, written from the app's calls.
package com.xinlan.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class PaintView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final PorterDuffXfermode clear = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    private Bitmap layer;
    private Canvas layerCanvas;
    private int color = Color.RED;
    private boolean eraser;
    private float paintWidth = 20f, eraserWidth = 40f;
    private float lastX, lastY;

    public PaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w <= 0 || h <= 0) return;
        layer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        layerCanvas = new Canvas(layer);
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setEraser(boolean eraser) {
        this.eraser = eraser;
    }

    public boolean isEraser() {
        return eraser;
    }

    public float getPaintWidth() {
        return paintWidth;
    }

    public void setPaintWidth(float w) {
        paintWidth = w;
    }

    public float getEraserWidth() {
        return eraserWidth;
    }

    public void setEraserWidth(float w) {
        eraserWidth = w;
    }

    public Bitmap getPaintBit() {
        return layer;
    }

    public void clear() {
        if (layer != null) layer.eraseColor(Color.TRANSPARENT);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (layerCanvas == null) return false;
        float x = event.getX(), y = event.getY();
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            if (action == MotionEvent.ACTION_DOWN) {
                lastX = x;
                lastY = y;
            }
            paint.setColor(color);
            paint.setStrokeWidth(eraser ? eraserWidth : paintWidth);
            paint.setXfermode(eraser ? clear : null);
            layerCanvas.drawLine(lastX, lastY, x, y, paint);
            lastX = x;
            lastY = y;
            invalidate();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (layer != null) canvas.drawBitmap(layer, 0, 0, null);
    }
}
