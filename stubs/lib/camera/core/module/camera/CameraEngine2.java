// Stand-in for the unserved camera library: camera device control for the preview view, written from the app's calls.
package lib.camera.core.module.camera;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import com.zero.magicshow.core.widget.MagicCameraView2;
import lib.camera.core.common.listener.TakePhotoListener;

/**
 * No camera is driven. takePhoto snapshots the view, switchFlash echoes its argument, and
 * focusOnTouch ignores the point.
 */
public class CameraEngine2 {
    public interface FocusCallback {
        void onFocused();
    }

    private final MagicCameraView2 view;
    public boolean previewing = true;

    public CameraEngine2(MagicCameraView2 view) {
        this.view = view;
    }

    public void takePhoto() {
        Bitmap b = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        TakePhotoListener l = view.getTakePhotoListener();
        if (l != null) l.onTakePhoto(b);
    }

    public boolean switchFlash(boolean on) {
        return on;
    }

    public void focusOnTouch(float x, float y, FocusCallback cb) {
        view.postDelayed(cb::onFocused, 500);
    }

    public void stopPreview() {
        previewing = false;
    }

    public void release() {
        previewing = false;
    }
}
