/*
 * Robolectric tests of the wallpaper grid and the full-image screen it opens. The grid is forced
 * through a measure and layout pass so that every entry of the meishi.json asset becomes a child
 * view; its cells are checked, and clicking one must start WallpaperImageActivity with that
 * entry's img value. The image screen is then run from that intent and its save action must write
 * a file under the public Pictures directory. The back buttons of both screens must finish their
 * activity.
 */
package com.cylara.xjya.activity;

import static android.view.View.MeasureSpec.*;
import static org.junit.Assert.*;
import static android.os.Environment.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.cylara.xjya.R;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.util.Scanner;
import java.util.function.Predicate;

@RunWith(RobolectricTestRunner.class)
public class WallpaperActivityTest {
    /**
     * Depth-first, pre-order search that returns the first view matching the predicate, or null.
     * The instanceof test in the loop condition makes a leaf view run no iterations.
     */
    private static View find(View v, Predicate<View> p) {
        if (p.test(v)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), p);
            if (f != null) return f;
        }
        return null;
    }

    private static RecyclerView grid(WallpaperActivity a) {
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        // Robolectric does not lay out the list by itself, and a RecyclerView only creates
        // children for the area it fills. The 99999-pixel exact height is tall enough for every
        // entry to get a child, which the child-count check depends on; the 800-pixel width is
        // split between the two grid columns.
        rv.measure(makeMeasureSpec(800, EXACTLY), makeMeasureSpec(99999, EXACTLY));
        rv.layout(0, 0, 800, 99999);
        return rv;
    }

    private static void idle() {
        // Runs the tasks already posted to the main looper, which Robolectric otherwise leaves
        // waiting.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void gridOpensImageWhichSavesToPictures() throws Exception {
        WallpaperActivity a = Robolectric.buildActivity(WallpaperActivity.class).setup().get();
        // The \A delimiter matches only at the start of the input, so next() returns the whole
        // asset as one token for the JSON parser.
        JSONArray json = new JSONArray(new Scanner(a.getAssets().open("meishi.json")).useDelimiter("\\A").next());
        RecyclerView rv = grid(a);
        assertEquals(2, ((StaggeredGridLayoutManager) rv.getLayoutManager()).getSpanCount());
        // Holds only because grid() laid the list out tall enough for every entry to be a child
        // view.
        assertEquals(json.length(), rv.getChildCount());
        rv.getChildAt(0).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(WallpaperImageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(json.getJSONObject(0).getString("img"), next.getStringExtra("IMAGE"));

        // Grants the storage permission before the image screen is built, so any permission check
        // it makes on the save path passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.MANAGE_EXTERNAL_STORAGE");
        WallpaperImageActivity w = Robolectric.buildActivity(WallpaperImageActivity.class, next).setup().get();
        ImageView iv = w.findViewById(R.id.iv_wallpaper);
        // Waits up to 200 rounds of 20 ms, about 4 seconds, for the image to load. Each round runs
        // the main-looper tasks and then sleeps to give work off the main thread time to post its
        // result. The loop stops as soon as a drawable is set.
        for (int i = 0; i < 200 && iv.getDrawable() == null; i++) {
            idle();
            Thread.sleep(20);
        }
        assertNotNull(iv.getDrawable());
        // The save action is found by its text, 保存, among the views under top_bar, because the
        // test has no id for it.
        find(w.findViewById(R.id.top_bar), v -> v instanceof TextView && "保存".contentEquals(((TextView) v).getText())).performClick();
        idle();
        // Passes when at least one regular file exists anywhere under the Pictures directory.
        // Robolectric places external storage in a temporary directory, so only files written
        // during this test run are seen.
        assertTrue(Files.walk(getExternalStoragePublicDirectory(DIRECTORY_PICTURES).toPath())
                .anyMatch(Files::isRegularFile));
        assertEquals("保存成功~", ShadowToast.getTextOfLatestToast());
        assertTrue(w.isFinishing());
    }

    @Test
    public void cellHeightsInRangeAndBackButtonsFinish() {
        WallpaperActivity a = Robolectric.buildActivity(WallpaperActivity.class).setup().get();
        RecyclerView rv = grid(a);
        // Only the cells laid out by grid() are checked; each one's image view must have a fixed
        // layout height from 300 up to, but not including, 700.
        for (int i = 0; i < rv.getChildCount(); i++) {
            int h = rv.getChildAt(i).findViewById(R.id.iv_image).getLayoutParams().height;
            assertTrue(h >= 300 && h < 700);
        }
        // The back control is taken to be the first ImageButton under the grid's top bar, which
        // has the id topBar; the image screen uses top_bar instead.
        find(a.findViewById(R.id.topBar), v -> v instanceof ImageButton).performClick();
        assertTrue(a.isFinishing());
        // Built without an intent, so the back button is checked on a screen that received no
        // IMAGE extra.
        WallpaperImageActivity w = Robolectric.buildActivity(WallpaperImageActivity.class).setup().get();
        find(w.findViewById(R.id.top_bar), v -> v instanceof ImageButton).performClick();
        assertTrue(w.isFinishing());
    }
}
