// Stand-in for the unserved camera-effects library: image view with a draggable crop frame, written from the app's calls.
package com.zero.magicshow.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CropImageView extends View {
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint dimPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF frame = new RectF();
    private final float minSize;
    private Bitmap bitmap;
    private int corner;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float d = getResources().getDisplayMetrics().density;
        minSize = 48 * d;
        dimPaint.setColor(0x99000000);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(0xFFFFFFFF);
        framePaint.setStrokeWidth(2 * d);
    }

    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        frame.set(0, 0, getWidth(), getHeight());
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        frame.set(0, 0, w, h);
    }

    public Bitmap getCroppedImage() {
        int bw = bitmap.getWidth(), bh = bitmap.getHeight();
        if (getWidth() == 0 || getHeight() == 0) return Bitmap.createBitmap(bitmap, 0, 0, bw, bh);
        float sx = bw / (float) getWidth(), sy = bh / (float) getHeight();
        int x = Math.max(0, Math.min(bw - 1, Math.round(frame.left * sx)));
        int y = Math.max(0, Math.min(bh - 1, Math.round(frame.top * sy)));
        int w = Math.max(1, Math.min(bw - x, Math.round(frame.width() * sx)));
        int h = Math.max(1, Math.min(bh - y, Math.round(frame.height() * sy)));
        return Bitmap.createBitmap(bitmap, x, y, w, h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            boolean right = Math.abs(x - frame.right) < Math.abs(x - frame.left);
            boolean bottom = Math.abs(y - frame.bottom) < Math.abs(y - frame.top);
            corner = (right ? 1 : 0) | (bottom ? 2 : 0);
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            if ((corner & 1) == 0) frame.left = Math.max(0, Math.min(x, frame.right - minSize));
            else frame.right = Math.min(getWidth(), Math.max(x, frame.left + minSize));
            if ((corner & 2) == 0) frame.top = Math.max(0, Math.min(y, frame.bottom - minSize));
            else frame.bottom = Math.min(getHeight(), Math.max(y, frame.top + minSize));
            invalidate();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) return;
        float w = getWidth(), h = getHeight();
        canvas.drawBitmap(bitmap, null, new RectF(0, 0, w, h), bitmapPaint);
        canvas.drawRect(0, 0, w, frame.top, dimPaint);
        canvas.drawRect(0, frame.bottom, w, h, dimPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, dimPaint);
        canvas.drawRect(frame.right, frame.top, w, frame.bottom, dimPaint);
        canvas.drawRect(frame, framePaint);
    }
}
