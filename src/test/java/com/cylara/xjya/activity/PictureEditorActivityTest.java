/*
 * Tests the picture editor end to end: filters, text and watermark stickers, graffiti, crop and
 * mosaic, plus saving, bad paths and the exit prompt. Loading and saving finish off the main
 * thread, so the helpers mix real sleeps with one-second steps of the paused main looper. Most
 * tests load a 200x100 fixture and act through clicks, list items and synthetic touches. They then
 * compare the editor's bitmap with the one that was loaded.
 */
package com.cylara.xjya.activity;

import static com.cylara.xjya.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.*;
import android.os.*;
import android.view.*;
import android.widget.*;
import androidx.recyclerview.widget.RecyclerView;
import com.cylara.xjya.adapter.FilterAdapter;
import com.xinlan.imageeditlibrary.editimage.view.PaintView;
import com.zero.magicshow.core.widget.MagicImageView;
import com.zero.magicshow.stickers.*;
import java.io.*;
import java.time.Duration;
import java.util.*;
import java.util.function.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class PictureEditorActivityTest {
    /**
     * These are the exact texts of the apply-changes prompt and the unsaved-exit prompt; dialog
     * finds the views by them.
     */
    static final String ASK = "是否应用当前修改？", EXIT = "编辑的图片还未保存,确认退出吗？";
    Activity a;

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    void open(String path) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.MANAGE_EXTERNAL_STORAGE");
        a = Robolectric.buildActivity(PictureEditorActivity.class, new Intent().putExtra("paramsPath", path)).setup().get();
        // Setup counts as done once the activity has finished on a bad path, or the image view has
        // a nonzero width after loading.
        await(() -> a.isFinishing() || v(magicImage).getLayoutParams().width > 0);
    }

    Bitmap open() throws Exception {
        // Builds a red 200x100 fixture with a blue block at x 123-177 and y 27-73, so edits show
        // up in pixels and the 2:1 aspect can be checked.
        Bitmap b = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        Canvas c = new Canvas(b);
        c.clipRect(123, 27, 177, 73);
        c.drawColor(Color.BLUE);
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p.png");
        try (OutputStream o = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        open(f.getPath());
        return img();
    }

    void await(BooleanSupplier c) throws Exception {
        // Runs at most 200 rounds of one looper second plus a 20 ms real sleep, so background
        // threads can post back. The last idle runs whatever the final round posted.
        for (int i = 0; i < 200 && !c.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        idle();
    }

    <T extends View> T v(int id) {
        return a.findViewById(id);
    }

    void click(int id) {
        v(id).performClick();
        idle();
    }

    boolean on(int id) {
        return v(id).getVisibility() == View.VISIBLE;
    }

    void item(int id, int p) {
        this.<RecyclerView>v(id).findViewHolderForAdapterPosition(p).itemView.performClick();
        idle();
    }

    Bitmap img() {
        return ((MagicImageView) v(magicImage)).getBitmap();
    }

    void drag(int id, float... p) {
        for (int i = 0; i < 3; i++)
            v(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, i == 0 ? 0 : 3 - i, p[i > 0 ? 2 : 0], p[i > 0 ? 3 : 1], 0));
        idle();
    }

    void dialog(String m, String b) {
        ArrayList<View> l = new ArrayList<>();
        View r = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Flag 1 matches views by their text. The message view is added first and the button
        // second, so index 1 is the button when each text matches one view.
        r.findViewsWithText(l, m, 1);
        r.findViewsWithText(l, b, 1);
        l.get(1).performClick();
        idle();
    }

    static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText().toString();
    }

    void stop(SeekBar s, int p) {
        s.setProgress(p);
        // setProgress alone does not call onStopTrackingTouch, where the screen is expected to
        // apply the width, so the test fires it by hand.
        shadowOf(s).getOnSeekBarChangeListener().onStopTrackingTouch(s);
    }

    @Test
    public void filterThenSave() throws Exception {
        open();
        click(filterButton);
        item(recyclerFilter, 1);
        click(filterConfirmButton);
        int g = img().getPixel(10, 10);
        // After filter 1 is confirmed, the red background pixel is expected to have equal red and
        // green.
        assertEquals(Color.green(g), Color.red(g));
        click(top_bar_right_image);
        await(a::isFinishing);
        assertTrue(a.isFinishing());
        assertEquals("保存成功！可在系统相册查看~", toast());
        File[] d = Environment.getExternalStoragePublicDirectory("Pictures/xjya").listFiles();
        Bitmap s = BitmapFactory.decodeFile(d[0].getPath());
        // The copy saved in Pictures/xjya may differ from the edited pixel by up to 8 in that
        // channel.
        assertEquals(Color.red(g), Color.green(s.getPixel(10, 10)), 8);
    }

    @Test
    public void badPathReloadAndBack() throws Exception {
        // A null path, an empty path and a missing file each finish the editor with the same error
        // toast.
        for (String p : new String[]{null, "", "/x"}) {
            open(p);
            assertTrue(a.isFinishing());
            assertEquals("图片有误或不存在！", toast());
        }
        open();
        open();
        assertFalse(on(loadingView));
        click(top_bar_left_image);
        // Cancel keeps the editor open. Back shows the same unsaved prompt, and confirming it
        // finishes the editor.
        dialog(EXIT, "取消");
        assertFalse(a.isFinishing());
        a.onBackPressed();
        dialog(EXIT, "确定");
        assertTrue(a.isFinishing());
    }

    @Test
    public void filterCancel() throws Exception {
        Bitmap b = open();
        click(filterButton);
        item(recyclerFilter, 2);
        // Picking a filter only previews it as a color filter on the view. Cancel must clear it,
        // leave the bitmap unchanged and reset the selection to 0.
        assertNotNull(this.<ImageView>v(magicImage).getColorFilter());
        click(filterCancelButton);
        assertNull(this.<ImageView>v(magicImage).getColorFilter());
        assertTrue(img().sameAs(b));
        assertEquals(0, ((FilterAdapter) this.<RecyclerView>v(recyclerFilter).getAdapter()).getSelectedPosition());
    }

    @Test
    public void textPanel() throws Exception {
        open();
        click(textButton);
        click(textConfirmButton);
        // Confirming with no text shows a toast and keeps the panel open.
        assertEquals("请输入文字", ShadowToast.getTextOfLatestToast());
        assertTrue(on(rlText));
        this.<SeekBar>v(seekBarAlpha).setProgress(128);
        // 128 of 255 is about 0.502, which is shown as 0.5.
        assertEquals("透明度:0.5", this.<TextView>v(tvAlpha).getText().toString());
        item(recyclerText, 2);
        this.<EditText>v(etText).setText("Hi");
        click(textConfirmButton);
        assertFalse(on(rlText));
        // The expected sticker color combines alpha 0x7F with the RGB chosen from list item 2.
        assertEquals(0x7FF44336, ((Sticker.Text) this.<StickerView>v(stickerView).getCurrentSticker()).paint.getColor());
    }

    void watermark() {
        click(watermarkButton);
        item(recyclerWatermark, 0);
        assertFalse(on(rlWatermark) || ((StickerView) v(stickerView)).isEmpty());
    }

    @Test
    public void stickersAskConfirmOrDrop() throws Exception {
        Bitmap b = open();
        watermark();
        click(filterButton);
        // With an unapplied sticker, switching tool asks first. Cancel drops the sticker but still
        // opens the new panel; confirm merges the sticker into the bitmap.
        dialog(ASK, "取消");
        assertTrue(on(rlFilter) && ((StickerView) v(stickerView)).isEmpty() && img().sameAs(b));
        click(filterCancelButton);
        watermark();
        click(mosaicButton);
        dialog(ASK, "确定");
        assertTrue(on(mosaicPanel) && ((StickerView) v(stickerView)).isEmpty());
        assertFalse(img().sameAs(b));
    }

    @Test
    public void graffitiWidthsApplyClose() throws Exception {
        Bitmap b = open();
        PaintView pv = v(paintPanel);
        SeekBar sb = v(seekBarGraffiti);
        click(graffitiButton);
        stop(sb, 20);
        // Pen and eraser keep separate slider values: the eraser shows 30, and the pen returns to
        // 20 after the eraser was set to 5.
        click(graffitiEraserButton);
        assertEquals(30, sb.getProgress());
        stop(sb, 5);
        click(graffitiPenButton);
        assertEquals(20, sb.getProgress());
        // PaintView widths are expected to be 30 and 15, not the raw slider values.
        assertEquals(30f, pv.getPaintWidth(), 0);
        assertEquals(15f, pv.getEraserWidth(), 0);
        drag(paintPanel, 200, 60, 280, 100);
        // Close discards strokes and hides both panels. Applying with no strokes leaves the bitmap
        // identical, while applying after a stroke changes it.
        click(graffitiCloseButton);
        assertFalse(on(paintPanel) || on(rlGraffiti));
        click(graffitiButton);
        click(graffitiApplyButton);
        assertTrue(img().sameAs(b));
        click(graffitiButton);
        drag(paintPanel, 200, 60, 280, 100);
        click(graffitiApplyButton);
        assertFalse(on(paintPanel) || img().sameAs(b));
    }

    @Test
    public void cropCancelConfirmReset() throws Exception {
        open();
        int w = v(flPictureEditor).getWidth();
        // The 2:1 fixture is fitted to the container width w, so the image view's height is w/2.
        assertEquals(w / 2, v(magicImage).getLayoutParams().height);
        for (int ok : new int[]{cropCancelButton, cropConfirmButton}) {
            click(cropButton);
            // Drags the crop edge from x 0 to w/2. Cancel must change nothing, and confirm crops
            // the 200-wide image to 100.
            drag(cropImage, 0, 0, w / 2f, 0);
            click(ok);
            assertFalse(on(cropImage));
        }
        assertEquals(100, img().getWidth());
        // After the crop to a square, every overlay layer is expected to take height w. Reset then
        // restores width 200 and height w/2.
        for (int id : new int[]{magicImage, stickerView, paintPanel, mosaicPanel, cropImage})
            assertEquals(w, v(id).getLayoutParams().height);
        click(cropButton);
        click(resetButton);
        assertEquals(200, img().getWidth());
        assertEquals(w / 2, v(magicImage).getLayoutParams().height);
    }

    @Test
    public void mosaicUndoRedoApplyClose() throws Exception {
        Bitmap b = open();
        // Repeats the same stroke, undo and redo sequence twice. The second pass starts from an
        // unchanged image because close ran first; there, apply must change the bitmap.
        for (int done : new int[]{mosaicCloseButton, mosaicApplyButton}) {
            click(mosaicButton);
            assertTrue(on(mosaicPanel) && !on(undoButton) && !on(redoButton));
            drag(mosaicPanel, 10, 10, 300, 100);
            assertTrue(on(undoButton) && !on(redoButton));
            click(undoButton);
            assertTrue(!on(undoButton) && on(redoButton));
            click(redoButton);
            assertTrue(on(undoButton) && !on(redoButton));
            click(done);
            assertFalse(on(mosaicPanel) || on(rlMosaic));
            assertEquals(done == mosaicCloseButton, img().sameAs(b));
        }
    }
}
