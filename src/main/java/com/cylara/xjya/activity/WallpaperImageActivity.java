/*
 * Shows an image whose source string comes from the "IMAGE" intent extra. Glide loads it as a
 * Bitmap, which is kept in currentPhoto and put into the image view. The top bar has a back button
 * and a save button, and save calls triggerAction. The runAction override asks for storage
 * permission, then saves currentPhoto through FileSaver, toasts and finishes. currentPhoto stays
 * null until Glide delivers, so a save before then passes null to saveBitmap.
 */
package com.cylara.xjya.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.cylara.xjya.R;
import com.cylara.xjya.ResIds;
import com.cylara.xjya.base.ActivityBase;
import com.cylara.xjya.d.ActivityContext;
import com.cylara.xjya.util.FileSaver;
import com.cylara.xjya.util.PermissionHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.HashMap;

public final class WallpaperImageActivity extends ActivityBase {
    /**
     * Set when the Glide target receives the bitmap, or through setCurrentPhoto; null before that.
     */
    private Bitmap currentPhoto;
    private HashMap viewCache;

    @Override
    protected void runAction() {
        super.runAction();
        // Posted to the top bar view so the permission request runs later on the main thread.
        findCachedView(ResIds.top_bar).post(new Runnable() {
            @Override
            public final void run() {
                PermissionHelper.request(WallpaperImageActivity.this, new PermissionHelper.PermissionCallback() {
                    @Override
                    public final void onGranted() {
                        // The path saveBitmap returns is ignored; the success toast is shown
                        // whatever it returned.
                        FileSaver.saveBitmap(WallpaperImageActivity.this, WallpaperImageActivity.getCurrentPhoto(WallpaperImageActivity.this));
                        Toast.makeText(WallpaperImageActivity.getActivityContext(WallpaperImageActivity.this), "保存成功~", Toast.LENGTH_LONG).show();
                        WallpaperImageActivity.this.finish();
                    }
                }, "android.permission.MANAGE_EXTERNAL_STORAGE");
            }
        });
    }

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
        ((QMUITopBarLayout) findCachedView(ResIds.top_bar)).setTitle("壁纸");
        ((QMUITopBarLayout) findCachedView(ResIds.top_bar)).addLeftImageButton(R.mipmap.icon_back, 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                WallpaperImageActivity.this.onBackPressed();
            }
        });
        ((QMUITopBarLayout) findCachedView(ResIds.top_bar)).addRightTextButton("保存", 0).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                WallpaperImageActivity.this.triggerAction();
            }
        });
        // getStringExtra gives null when the extra is absent.
        String stringExtra = getIntent().getStringExtra("IMAGE");
        // Glide.with(this) ties the request to this activity's lifecycle, and the CustomTarget
        // receives the decoded Bitmap instead of a Drawable.
        com.bumptech.glide.Glide.with(this).asBitmap().load(stringExtra).into(new com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
            @Override
            public void onLoadCleared(Drawable drawable) {
            }

            @Override
            public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                // Stored so the save path has a bitmap to write.
                WallpaperImageActivity.this.currentPhoto = bitmap;
                ((ImageView) WallpaperImageActivity.this.findCachedView(ResIds.iv_wallpaper)).setImageBitmap(bitmap);
            }
        });
        showBannerAd((FrameLayout) findCachedView(ResIds.fl_container));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wallpaper_image;
    }

    /**
     * Static accessors for the private bitmap and the inherited activity field, plus a forwarder
     * to triggerAction.
     */
    public static final Bitmap getCurrentPhoto(WallpaperImageActivity wallpaperImageActivity) {
        return wallpaperImageActivity.currentPhoto;
    }

    public static final ActivityContext getActivityContext(WallpaperImageActivity wallpaperImageActivity) {
        return wallpaperImageActivity.activity;
    }

    public static final void setCurrentPhoto(WallpaperImageActivity wallpaperImageActivity, Bitmap bitmap) {
        wallpaperImageActivity.currentPhoto = bitmap;
    }

    public static final void callSaveImage(WallpaperImageActivity wallpaperImageActivity) {
        wallpaperImageActivity.triggerAction();
    }

}
