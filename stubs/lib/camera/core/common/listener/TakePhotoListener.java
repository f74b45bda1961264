// Stand-in for the unserved camera library: photo-taken callback, written from the app's calls.
package lib.camera.core.common.listener;

import android.graphics.Bitmap;

public interface TakePhotoListener {
    void onTakePhoto(Bitmap bitmap);
}
