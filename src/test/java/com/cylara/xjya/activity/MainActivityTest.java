/*
 * Robolectric tests for the camera screen, driven by clicks with the main looper paused, so timed
 * work runs only when idle advances the clock. Each test builds a fresh MainActivity through
 * launch, with permissions granted first or not. Icons are checked by their source resource id,
 * camera rendering by one sampled pixel, and navigation by the intents the shadow activity
 * recorded.
 */
package com.cylara.xjya.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cylara.xjya.R;
import com.cylara.xjya.entity.MediaModel;
import com.zero.magicshow.core.widget.MagicCameraView2;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import lib.camera.core.common.config.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * PhotoActivityTest also uses this pair of permissions before it takes a shot.
     */
    static final String[] PERMS = {"android.permission.CAMERA", "android.permission.MANAGE_EXTERNAL_STORAGE"};
    private MainActivity a;

    private void launch(boolean granted) {
        // Permissions must be granted before the activity is built, because these tests expect the
        // camera to be added during setup only when the permissions are already held.
        if (granted) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMS);
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(0);
    }

    private static void idle(long ms) {
        // Advances the paused main looper by the given time and runs everything that falls due.
        // Zero only drains tasks already posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private View v(int id) {
        return a.findViewById(id);
    }

    private int icon(int id) {
        return shadowOf(((ImageView) v(id)).getDrawable()).getCreatedFromResId();
    }

    private MagicCameraView2 camera() {
        FrameLayout f = a.findViewById(R.id.fl_camera);
        // Exactly one camera view is expected inside the container; an empty container means the
        // camera was never set up.
        assertEquals(1, f.getChildCount());
        return (MagicCameraView2) f.getChildAt(0);
    }

    private int pixel() {
        // Renders the camera view into a 1x1 bitmap and returns its only pixel, a cheap
        // fingerprint for spotting a filter change.
        Bitmap b = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        camera().draw(new Canvas(b));
        return b.getPixel(0, 0);
    }

    @Test
    public void launchShowsCameraAndFiltersAndAlbumPickOpensEditor() {
        launch(true);
        int plain = pixel();
        BaseQuickAdapter ad = (BaseQuickAdapter) ((RecyclerView) v(R.id.recycler_filter)).getAdapter();
        // The adapter has one item per entry of FILTER_TYPES, and clicking item 2 must change the
        // rendered pixel.
        assertEquals(Constants.FILTER_TYPES.length, ad.getItemCount());
        ad.getOnItemClickListener().onItemClick(ad, v(R.id.recycler_filter), 2);
        assertNotEquals(plain, pixel());
        v(R.id.ll_album).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(PickerMediaActivity.class.getName(), pick.getComponent().getClassName());
        ArrayList<MediaModel> l = new ArrayList<>(Arrays.asList(new MediaModel("/p.jpg")));
        // Result code 1000 with a MediaModel list under PickerMediaOptions is what the picker
        // returns. The activity is then expected to pass the first path to the editor as
        // paramsPath.
        shadowOf(a).receiveResult(pick, 1000, new Intent().putExtra("PickerMediaOptions", l));
        assertEquals("/p.jpg", shadowOf(a).getNextStartedActivity().getStringExtra("paramsPath"));
    }

    @Test
    public void timerCyclesAndCountdownShootsThenShuttersComeBack() {
        launch(true);
        v(R.id.qib_timer).performClick();
        // One tap moves the timer from off to the 3-second icon. Later taps go to 7 and then back
        // to 0.
        assertEquals(R.mipmap.ic_yanshi_3, icon(R.id.qib_timer));
        v(R.id.qib_photograph).performClick();
        v(R.id.qib_photograph_1).performClick();
        // Once the countdown starts, both shutter buttons are locked, so the second click cannot
        // start another shot.
        assertFalse(v(R.id.qib_photograph).isClickable() || v(R.id.qib_photograph_1).isEnabled());
        // At 2900 ms nothing has started yet. Another 200 ms crosses 3 s, and PhotoActivity opens
        // with the shutters unlocked.
        idle(2900);
        assertNull(shadowOf(a).getNextStartedActivity());
        idle(200);
        assertEquals(PhotoActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(v(R.id.qib_photograph).isClickable() && v(R.id.qib_photograph_1).isEnabled());
        v(R.id.qib_timer).performClick();
        assertEquals(R.mipmap.ic_yanshi_7, icon(R.id.qib_timer));
        v(R.id.qib_timer).performClick();
        assertEquals(R.mipmap.ic_yanshi_0, icon(R.id.qib_timer));
    }

    @Test
    public void flashFollowsEngineAndIsTurnedOffBeforeSwitchingCamera() {
        launch(true);
        v(R.id.qib_flash).performClick();
        assertTrue(v(R.id.qib_flash).isSelected());
        assertEquals(R.mipmap.ic_shanguangd_1, icon(R.id.qib_flash));
        // Switching camera is expected to turn the flash off first, showing the unselected off
        // icon, and to leave the camera facing front.
        v(R.id.iv_filter_toggle).performClick();
        assertFalse(v(R.id.qib_flash).isSelected());
        assertEquals(R.mipmap.ic_shanguangd_0, icon(R.id.qib_flash));
        assertTrue(camera().front);
    }

    @Test
    public void backClosesTheFilterPanelFirst() {
        launch(true);
        v(R.id.iv_filter_open).performClick();
        // The panel animates, so 300 ms pass before visibility is checked. The first back press
        // only closes the panel, and the second one finishes the activity.
        idle(300);
        assertEquals(View.VISIBLE, v(R.id.cl_filter).getVisibility());
        a.onBackPressed();
        idle(300);
        assertEquals(View.GONE, v(R.id.cl_filter).getVisibility());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void withoutPermissionTheButtonAsksAndGrantSetsUpCamera() {
        launch(false);
        assertEquals(View.VISIBLE, v(R.id.qtv_premission).getVisibility());
        assertEquals(0, ((FrameLayout) v(R.id.fl_camera)).getChildCount());
        v(R.id.qtv_premission).performClick();
        ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMS);
        // A grant result of 0 is PERMISSION_GRANTED for both entries. After idling, the permission
        // button hides and the camera view is added.
        a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[]{0, 0});
        idle(0);
        assertEquals(View.GONE, v(R.id.qtv_premission).getVisibility());
        camera();
    }
}
