// Stand-in for the unserved camera-effects library: layer of draggable stickers, written from the app's calls.
package com.zero.magicshow.stickers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import java.util.ArrayList;
import java.util.List;

public class StickerView extends View {
    public interface MyOnTouchListener {
        void onTouch(MotionEvent event);
    }

    private final List<Sticker> stickers = new ArrayList<>();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Sticker current;
    private boolean locked;
    private MyOnTouchListener touchListener;
    private float lastX, lastY;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(0xFFFFFFFF);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setMyOnTouchListener(MyOnTouchListener l) {
        touchListener = l;
    }

    public Sticker getCurrentSticker() {
        return current;
    }

    public boolean isEmpty() {
        return stickers.isEmpty();
    }

    public void clearStickers() {
        stickers.clear();
        current = null;
        invalidate();
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    public void addSticker(Sticker sticker) {
        float w = getWidth(), h = getHeight();
        if (w > 0 && h > 0) {
            float s = Math.min(1f, Math.min(w * .8f / sticker.getWidth(), h * .8f / sticker.getHeight()));
            sticker.matrix.setScale(s, s);
            sticker.matrix.postTranslate((w - sticker.getWidth() * s) / 2, (h - sticker.getHeight() * s) / 2);
        }
        stickers.add(sticker);
        current = sticker;
        invalidate();
    }

    public Bitmap createBitmap() {
        Bitmap b = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        for (Sticker s : stickers) s.draw(c);
        return b;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchListener != null) touchListener.onTouch(event);
        if (locked) return false;
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                current = null;
                for (int i = stickers.size() - 1; i >= 0 && current == null; i--)
                    if (stickers.get(i).contains(x, y)) current = stickers.get(i);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                if (current != null) {
                    current.matrix.postTranslate(x - lastX, y - lastY);
                    invalidate();
                }
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Sticker s : stickers) s.draw(canvas);
        if (!locked && current != null) canvas.drawRect(current.getBounds(), framePaint);
    }
}
