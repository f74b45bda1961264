// Stand-in for the unserved camera-effects library: camera preview view (grey placeholder, no device), written from the app's calls.
package com.zero.magicshow.core.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.view.View;
import lib.camera.core.common.listener.TakePhotoListener;
import lib.camera.core.module.camera.CameraEngine2;
import lib.camera.core.module.filter.type.FilterType;

/**
 * Shows no camera image. It fills itself with grey tinted by the chosen filter, setZOrderOnTop
 * does nothing, and switchCamera only flips the front flag without opening any device.
 */
public class MagicCameraView2 extends View {
    private final Paint paint = new Paint();
    private final CameraEngine2 engine = new CameraEngine2(this);
    private TakePhotoListener takePhotoListener;
    private float ratio;
    public boolean front;

    public MagicCameraView2(Context context) {
        super(context);
        paint.setColor(0xFF808080);
    }

    public void setZOrderOnTop(boolean onTop) {
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int w = getDefaultSize(getSuggestedMinimumWidth(), widthSpec);
        int h = ratio > 0 ? (int) (w * ratio) : getDefaultSize(getSuggestedMinimumHeight(), heightSpec);
        setMeasuredDimension(w, h);
    }

    public void setTakePhotoListener(TakePhotoListener l) {
        takePhotoListener = l;
    }

    public TakePhotoListener getTakePhotoListener() {
        return takePhotoListener;
    }

    public CameraEngine2 getCameraEngine2() {
        return engine;
    }

    public void setFilter(FilterType type) {
        paint.setColorFilter(new ColorMatrixColorFilter((type == null ? FilterType.NONE : type).colorMatrix()));
        invalidate();
    }

    public void switchCamera() {
        front = !front;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawPaint(paint);
    }
}
