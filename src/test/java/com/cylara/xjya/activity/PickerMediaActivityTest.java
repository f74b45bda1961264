/*
 * Tests the media picker against a fake MediaStore: the selection limits, the result it returns,
 * the permission-denied and empty views, and how PickerMediaContract parses results. open fills
 * the static paths, registers FakeMedia and grants storage permission if asked. It then builds the
 * activity from the contract's intent and drains the looper.
 */
package com.cylara.xjya.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.database.*;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.cylara.xjya.R;
import com.cylara.xjya.entity.*;
import com.cylara.xjya.view.PickerMediaContract;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class PickerMediaActivityTest {
    /**
     * This field is static because Robolectric creates FakeMedia itself, so rows reach the
     * provider through it.
     */
    static String[] paths;

    /**
     * Answers every query with one row per entry in paths, using the index as _id and the path as
     * _data, whatever the uri, projection or selection. Writes do nothing.
     */
    public static class FakeMedia extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{"_id", "_data"});
            for (int i = 0; i < paths.length; i++) c.addRow(new Object[]{i, paths[i]});
            return c;
        }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    static Activity open(boolean grant, int max, int min, String... p) {
        paths = p;
        // The provider is registered under the media authority, so the picker's MediaStore queries
        // land here.
        Robolectric.setupContentProvider(FakeMedia.class, "media");
        if (grant) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.MANAGE_EXTERNAL_STORAGE");
        // Only max and min change between tests; the other two arguments stay fixed.
        Intent i = new PickerMediaContract().createIntent(RuntimeEnvironment.getApplication(), new PickerMediaParameter(1, max, min, 0));
        Activity a = Robolectric.buildActivity(PickerMediaActivity.class, i).setup().get();
        idle();
        return a;
    }

    static RecyclerView grid(Activity a) { return a.findViewById(R.id.recycler_picker_media); }

    /**
     * Taps the laid-out child at index i, so all items must be on screen. The child-count check
     * confirms this for three items.
     */
    static void tap(Activity a, int i) { grid(a).getChildAt(i).performClick(); idle(); }

    static void confirm(Activity a) { a.findViewById(R.id.top_bar_right_text).performClick(); idle(); }

    static String emptyText(Activity a, int id) { return ((TextView) a.findViewById(R.id.qmuiEmptyView).findViewById(id)).getText().toString(); }

    @Test
    public void picksTwoImagesAndReturnsThem() {
        Activity a = open(true, 2, 1, "/a.jpg", "/b.jpg", "/c.jpg");
        assertEquals("选择图片", ((QMUITopBarLayout) a.findViewById(R.id.topBar)).getTitleView().getText().toString());
        assertEquals(3, grid(a).getAdapter().getItemCount());
        assertEquals(3, grid(a).getChildCount());
        tap(a, 0);
        tap(a, 2);
        confirm(a);
        assertTrue(a.isFinishing());
        ShadowActivity s = shadowOf(a);
        assertEquals(1000, s.getResultCode());
        // Positions 0 and 2 are expected back in this order under PickerMediaOptions, with result
        // code 1000.
        List<MediaModel> want = Arrays.asList(new MediaModel("/a.jpg"), new MediaModel("/c.jpg"));
        assertEquals(want, s.getResultIntent().getSerializableExtra("PickerMediaOptions"));
        PickerMediaResult r = new PickerMediaContract().parseResult(1000, s.getResultIntent());
        assertTrue(r.isPicker());
        assertEquals(want, r.getResultData());
    }

    @Test
    public void tipsForMaxMinAndEmpty() {
        // A maximum of 1 and a minimum of 2 can never both be met, so every confirm here shows a
        // tip and the screen stays open.
        Activity a = open(true, 1, 2, "/a.jpg", "/b.jpg");
        confirm(a);
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());
        tap(a, 0);
        // The second tap exceeds the maximum of one, so it shows the max tip instead of selecting.
        tap(a, 1);
        assertEquals("最多1张图片", ShadowToast.getTextOfLatestToast());
        confirm(a);
        assertEquals("最少2张图片", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void deniedAndNoMediaViews() {
        Activity a = open(false, 2, 1, "/a.jpg");
        ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        // -1 is PERMISSION_DENIED. The empty view then offers a button that opens the app's system
        // settings page.
        a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[]{-1});
        idle();
        assertEquals("未授予访问存储权限，无法访问本地图片！", emptyText(a, R.id.empty_view_title));
        assertEquals("去授权", emptyText(a, R.id.empty_view_button));
        a.findViewById(R.id.empty_view_button).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
        // With permission granted but no rows, the empty view shows the no-images title.
        assertEquals("暂无图片", emptyText(open(true, 2, 1), R.id.empty_view_title));
    }

    @Test
    public void contractRejectsOtherResults() {
        Intent data = new Intent().putExtra("PickerMediaOptions", new ArrayList<>(Arrays.asList(new MediaModel("/a.jpg"))));
        // Only result code 1000 with non-null data counts as a pick. RESULT_OK with data fails,
        // and so does 1000 with null data.
        assertFalse(new PickerMediaContract().parseResult(Activity.RESULT_OK, data).isPicker());
        assertFalse(new PickerMediaContract().parseResult(1000, null).isPicker());
    }
}
