/*
 * Shows the photo held in the shared static CapturedPhoto.bitmap and lets the user go back or
 * confirm it. init closes the screen with a toast when no bitmap is set. Otherwise it fills the
 * image view, wires the two buttons and adds a banner ad. The runAction override asks for storage
 * permission; once granted, it saves the bitmap, opens PictureEditorActivity with the saved path
 * and leaves. confirmExit recycles the shared bitmap and clears the field.
 */
package com.cylara.xjya.activity;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.cylara.xjya.R;
import com.cylara.xjya.ResIds;
import com.cylara.xjya.base.ActivityBase;
import com.cylara.xjya.d.ActivityContext;
import com.cylara.xjya.util.CapturedPhoto;
import com.cylara.xjya.util.FileSaver;
import com.cylara.xjya.util.PermissionHelper;

import java.util.HashMap;

public final class PhotoActivity extends ActivityBase {
    /**
     * Maps a boxed view id to its View; it is created on first use in findCachedView, so it is
     * null before that.
     */
    private HashMap viewCache;

    @Override
    protected void runAction() {
        super.runAction();
        // Posting to the image view runs the permission request later on the main thread, not
        // inside runAction itself.
        findCachedView(ResIds.iv_photo).post(new Runnable() {
            @Override
            public final void run() {
                PermissionHelper.request(PhotoActivity.getActivityContext(PhotoActivity.this), new PermissionHelper.PermissionCallback() {
                    @Override
                    public final void onGranted() {
                        // Reads the static bitmap, so it must run while the field is still set,
                        // before confirmExit recycles and nulls it; the returned path goes
                        // unchanged to the editor.
                        String path = FileSaver.saveBitmap(PhotoActivity.getActivityContext(PhotoActivity.this), CapturedPhoto.bitmap);
                        PictureEditorActivity.Companion.launch(PhotoActivity.getHostContext(PhotoActivity.this), path);
                        PhotoActivity.this.onBackPressed();
                    }
                }, "android.permission.MANAGE_EXTERNAL_STORAGE");
            }
        });
    }

    /**
     * Returns the view for id i and calls findViewById only on a cache miss. A miss that finds
     * nothing stores null, and get returns null again next time, so that lookup is retried on
     * every call.
     */
    public View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(i);
        this.viewCache.put(Integer.valueOf(i), findViewById);
        return findViewById;
    }

    @Override
    protected void init() {
        if (CapturedPhoto.bitmap == null) {
            Toast.makeText(this, "拍摄失败！", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        ((ImageView) findCachedView(ResIds.iv_photo)).setImageBitmap(CapturedPhoto.bitmap);
        findCachedView(ResIds.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PhotoActivity.this.onBackPressed();
            }
        });
        findCachedView(ResIds.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PhotoActivity.this.triggerAction();
            }
        });
        showBannerAd((FrameLayout) findCachedView(ResIds.fl_container));
    }

    @Override
    protected void confirmExit() {
        try {
            // If the bitmap is already null, recycle throws a NullPointerException that the
            // Exception handler swallows, and super.confirmExit still runs below. Any other
            // Throwable runs super.confirmExit and is then rethrown.
            CapturedPhoto.bitmap.recycle();
            CapturedPhoto.bitmap = null;
        } catch (Exception unused) {
        } catch (Throwable th) {
            super.confirmExit();
            throw th;
        }
        super.confirmExit();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo;
    }

    public static final ActivityContext getActivityContext(PhotoActivity photoActivity) {
        return photoActivity.activity;
    }

    public static final Context getHostContext(PhotoActivity photoActivity) {
        return photoActivity.context;
    }

    public static final void callTriggerAction(PhotoActivity photoActivity) {
        photoActivity.triggerAction();
    }

}
