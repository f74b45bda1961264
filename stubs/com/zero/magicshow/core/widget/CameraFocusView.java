// Stand-in for the unserved camera-effects library: tap-to-focus frame overlay, written from the app's calls.
package com.zero.magicshow.core.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CameraFocusView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float fx, fy;
    private boolean shown;

    public CameraFocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFFFFFFFF);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void showFocusAt(float x, float y) {
        fx = x;
        fy = y;
        shown = true;
        setVisibility(VISIBLE);
        invalidate();
    }

    public void hideFocus() {
        shown = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!shown) return;
        float r = 36 * getResources().getDisplayMetrics().density;
        canvas.drawRect(fx - r, fy - r, fx + r, fy + r, paint);
    }
}
