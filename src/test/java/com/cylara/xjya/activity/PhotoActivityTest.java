/*
 * Tests the photo preview screen, which receives the shot through the static CapturedPhoto.bitmap
 * rather than through intent extras. The first test takes a real shot from MainActivity and
 * follows it into the editor. The second test sets the static field directly to cover a missing
 * shot and the back button.
 */
package com.cylara.xjya.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.cylara.xjya.R;
import com.cylara.xjya.util.CapturedPhoto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhotoActivityTest {
    private static Intent next(Activity a, Class<?> c) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return i;
    }

    private static PhotoActivity photo(Intent i) {
        return Robolectric.buildActivity(PhotoActivity.class, i).setup().get();
    }

    @Test
    public void shotIsShownAndConfirmSavesItAndOpensTheEditor() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MainActivityTest.PERMS);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.qib_photograph).performClick();
        // The field is read before PhotoActivity is built, because the preview is expected to show
        // this same bitmap instance.
        Bitmap shot = CapturedPhoto.bitmap;
        int w = shot.getWidth();
        PhotoActivity p = photo(next(main, PhotoActivity.class));
        assertSame(shot, ((BitmapDrawable) ((ImageView) p.findViewById(R.id.iv_photo)).getDrawable()).getBitmap());
        p.findViewById(R.id.tv_confirm).performClick();
        // Saving is posted to the looper, so the looper is drained before the editor intent is
        // read. The decoded file's width must equal the shot's width.
        shadowOf(Looper.getMainLooper()).idle();
        String path = next(p, PictureEditorActivity.class).getStringExtra("paramsPath");
        assertEquals(w, BitmapFactory.decodeFile(path).getWidth());
        assertTrue(p.isFinishing());
    }

    @Test
    public void nullShotToastsAndClosesAndBackRecyclesTheShot() {
        CapturedPhoto.bitmap = null;
        // With no shot, the screen shows a toast and finishes during setup, so a null intent is
        // enough here.
        assertTrue(photo(null).isFinishing());
        assertEquals("拍摄失败！", ShadowToast.getTextOfLatestToast());
        Bitmap b = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        CapturedPhoto.bitmap = b;
        PhotoActivity p = photo(null);
        p.findViewById(R.id.tv_back).performClick();
        // Back is expected to recycle the bitmap, finish the screen and null the static field, so
        // the old shot is not reused.
        assertTrue(b.isRecycled() && p.isFinishing());
        assertNull(CapturedPhoto.bitmap);
    }
}
