// Stand-in for the unserved camera-effects library: image or text sticker placed by a matrix, written from the app's calls.
package com.zero.magicshow.stickers;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public abstract class Sticker {
    public final Matrix matrix = new Matrix();

    public abstract int getWidth();

    public abstract int getHeight();

    protected abstract void drawContent(Canvas canvas);

    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        drawContent(canvas);
        canvas.restore();
    }

    public RectF getBounds() {
        RectF r = new RectF(0, 0, getWidth(), getHeight());
        matrix.mapRect(r);
        return r;
    }

    public boolean contains(float x, float y) {
        Matrix inv = new Matrix();
        matrix.invert(inv);
        float[] p = {x, y};
        inv.mapPoints(p);
        return p[0] >= 0 && p[1] >= 0 && p[0] <= getWidth() && p[1] <= getHeight();
    }

    public static class Image extends Sticker {
        public final Drawable drawable;

        public Image(Drawable drawable) {
            this.drawable = drawable;
            drawable.setBounds(0, 0, getWidth(), getHeight());
        }

        public int getWidth() {
            return drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 200;
        }

        public int getHeight() {
            return drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 200;
        }

        protected void drawContent(Canvas canvas) {
            drawable.draw(canvas);
        }
    }

    public static class Text extends Sticker {
        public final String[] lines;
        public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        public Text(String text, int color, Typeface typeface, float alpha, float textSize) {
            lines = text.split("\n");
            paint.setColor(color);
            paint.setTypeface(typeface);
            paint.setTextSize(textSize);
            paint.setAlpha((int) (alpha * Color.alpha(color)));
        }

        public int getWidth() {
            float w = 1;
            for (String l : lines) w = Math.max(w, paint.measureText(l));
            return (int) Math.ceil(w);
        }

        public int getHeight() {
            return (int) Math.ceil(paint.getFontSpacing() * lines.length);
        }

        protected void drawContent(Canvas canvas) {
            float y = -paint.ascent();
            for (String l : lines) {
                canvas.drawText(l, 0, y, paint);
                y += paint.getFontSpacing();
            }
        }
    }
}
