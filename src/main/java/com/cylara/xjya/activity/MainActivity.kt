/*
 * Runs the main camera screen: a live preview with filters, flash, a self-timer, camera switching,
 * tap-to-focus and an album shortcut, plus a thumbnail of the latest media item. init wires the
 * buttons and either asks for storage and camera permissions or, for one channel, shows a
 * permission prompt. Once permissions are granted, setupCamera sizes the preview container and
 * posts createCameraView. Until that runs, cameraReady stays false, and every permission-guarded
 * button calls setupCamera instead of acting. A capture disables the shutter, then either starts
 * the countdown or shoots at once; the photo callback re-enables the shutter, stores the bitmap in
 * CapturedPhoto and opens PhotoActivity.
 */
package com.cylara.xjya.activity

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.cylara.xjya.R
import com.cylara.xjya.adapter.FilterAdapter
import com.cylara.xjya.base.ActivityBase
import com.cylara.xjya.entity.MediaModel
import com.cylara.xjya.entity.PickerMediaParameter
import com.cylara.xjya.entity.PickerMediaResult
import com.cylara.xjya.util.CapturedPhoto
import com.cylara.xjya.util.MediaLoader
import com.cylara.xjya.util.PermissionHelper
import com.cylara.xjya.view.PickerMediaContract
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.util.QMUIDirection
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.qmuiteam.qmui.util.QMUIViewHelper
import com.zero.magicshow.core.widget.CameraFocusView
import com.zero.magicshow.core.widget.MagicCameraView2
import com.zero.magicshow.stickers.StickerView
import com.zero.magicshow.widget.CountdownView
import lib.camera.core.common.config.Constants
import lib.camera.core.common.listener.TakePhotoListener
import lib.camera.core.module.camera.CameraEngine2
import lib.permission.core.Permissions
import org.jetbrains.anko.startActivity

class MainActivity : ActivityBase() {

    /**
     * Self-timer delay in seconds, cycled by cycleTimerMode. Zero makes the shutter call takePhoto
     * directly instead of starting the countdown.
     */
    private var timerSeconds = 0
    /**
     * Stays null until createCameraView runs, so the safe calls elsewhere do nothing if a tap
     * arrives before the preview exists.
     */
    private var cameraView: MagicCameraView2? = null

    override fun getLayoutId(): Int = R.layout.activity_main

    /**
     * Works like a back-press consumer. It returns false when the filter panel was visible and has
     * been slid out, and true when there was nothing to hide, which tells doOnBackPressed to
     * proceed. The sticker touch handler ignores the result.
     */
    private fun tryHideFilterPanel(): Boolean {
        val clFilter = findViewById<ConstraintLayout>(R.id.cl_filter)
        if (clFilter.visibility == View.VISIBLE) {
            animateOutToTop(clFilter)
            return false
        }
        return true
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupCamera() {
        // The permission prompt is hidden because the camera is being set up now.
        val qtvPremission = findViewById<QMUIAlphaTextView>(R.id.qtv_premission)
        qtvPremission.visibility = View.GONE

        // Fills the album thumbnail with the newest media item found by MediaLoader.
        MediaLoader.load(activity, object : MediaLoader.Callback {
            override fun onLoaded(latest: MediaModel) {
                Glide.with(context)
                        .load(latest.path)
                        .into(findViewById<ImageView>(R.id.iv_preview))
            }
        })

        val screenWidth = QMUIDisplayHelper.getScreenWidth(context)
        val screenHeight = QMUIDisplayHelper.getScreenHeight(context)

        val offset50 = QMUIDisplayHelper.dp2px(context, 50)
        val offset100 = QMUIDisplayHelper.dp2px(context, 100)
        // cameraRatio is height over width (4/3), while dimensionRatio below is width:height
        // ("3:4"). Both describe the same portrait shape.
        val cameraRatio: Float
        val flContainer = findViewById<FrameLayout>(R.id.fl_main_container)
        // Example of the check below, at density 3 with offsets of 150 and 300 px. A 1080x2340
        // screen gives 2340 - 1440 - 150 - 300 = 450, so the preview is 3:4. A 1080x1800 screen
        // gives -90, so it is 1:1. The width is multiplied by 4 before the integer division by 3.
        val layoutParams = flContainer.layoutParams as ConstraintLayout.LayoutParams
        // Use a 3:4 preview only when it fits between the top and bottom bars, else a square one
        if (screenHeight - screenWidth * 4 / 3 - offset50 - offset100 >= 0) {
            layoutParams.dimensionRatio = "3:4"
            cameraRatio = 4f / 3
        } else {
            layoutParams.dimensionRatio = "1:1"
            cameraRatio = 1f
        }

        flContainer.layoutParams = layoutParams
        // Creating the camera view is deferred through the container's message queue, so it runs
        // after the new layout params have been set.
        findViewById<FrameLayout>(R.id.fl_main_container).post(object : Runnable {
            override fun run() {
                createCameraView(cameraRatio)
            }
        })


        val stickerView = findViewById<StickerView>(R.id.sticker_view)
        // The sticker view sits on top of the preview, so it receives the touches. A press focuses
        // the camera only when no sticker is selected, and any press also closes the filter panel.
        stickerView.setMyOnTouchListener(object : StickerView.MyOnTouchListener {
            override fun onTouch(event: MotionEvent) {
                if (event.action == MotionEvent.ACTION_DOWN) {
                    if (findViewById<StickerView>(R.id.sticker_view).currentSticker == null) {
                        findViewById<CameraFocusView>(R.id.camera_focus).showFocusAt(event.x, event.y)

                        // The focus ring shown above stays visible until the engine reports that
                        // focus is done.
                        cameraView?.cameraEngine2?.focusOnTouch(event.x, event.y, object : CameraEngine2.FocusCallback {
                            override fun onFocused() {
                                findViewById<CameraFocusView>(R.id.camera_focus).hideFocus()
                            }
                        })
                    }
                    tryHideFilterPanel()
                }
            }
        })


        // setupCamera can run more than once (from init, onPermissionChecked or any guarded
        // button), so the filter adapter and listeners are rebuilt on each call.
        bindFilterList()

        // A finished countdown shoots the photo. The shutter buttons stay disabled until the photo
        // callback re-enables them.
        findViewById<CountdownView>(R.id.countdown).setListener(object : CountdownView.Listener {
            override fun onFinish() {
                cameraView?.cameraEngine2?.takePhoto()
            }
        })


    }

    /**
     * Replaces whatever is in fl_camera with a new preview view at the given height/width ratio,
     * wires the capture callback and marks the camera ready.
     */
    private fun createCameraView(cameraRatio: Float) {
        // Clearing first means a repeated setupCamera swaps the preview instead of stacking a
        // second one.
        findViewById<FrameLayout>(R.id.fl_camera).removeAllViews()
        cameraView = MagicCameraView2(this)
        cameraView!!.setZOrderOnTop(false)
        cameraView?.setRatio(cameraRatio)
        cameraView?.setTakePhotoListener(object : TakePhotoListener {
            override fun onTakePhoto(bitmap: Bitmap) {
                // The bitmap callback is moved onto the UI thread because view updates and an
                // activity start follow.
                runOnUiThread(object : Runnable {
                    override fun run() {
                        // After each capture, the flash shows as off and both shutter buttons are
                        // re-enabled; they were disabled when the shot began.
                        findViewById<QMUIAlphaImageButton>(R.id.qib_flash).isSelected = false
                        findViewById<QMUIAlphaImageButton>(R.id.qib_flash).setImageResource(R.mipmap.ic_shanguangd_0)
                        findViewById<QMUIAlphaImageButton>(R.id.qib_photograph).isClickable = true
                        findViewById<ImageView>(R.id.qib_photograph_1).isEnabled = true
                        // The bitmap is set on CapturedPhoto before PhotoActivity starts, so it is
                        // in place when the next screen opens.
                        CapturedPhoto.bitmap = bitmap
                        startActivity<PhotoActivity>()
                    }
                })
            }
        })
        findViewById<FrameLayout>(R.id.fl_camera).addView(cameraView)
        // From here on, the guarded buttons act on the camera instead of calling setupCamera
        // again.
        cameraReady = true

    }

    private fun bindFilterList() {
        val filterAdapter = FilterAdapter(Constants.FILTER_TYPES.asList())
        filterAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(baseAdapter: BaseQuickAdapter<*, *>, itemView: View, position: Int) {
                // The filter is applied to the preview only when the adapter's select reports true
                // for the tapped position.
                if (filterAdapter.select(position)) {
                    cameraView?.setFilter(filterAdapter.getItem(position))
                }
            }
        })
        // The filter list scrolls horizontally, left to right.
        findViewById<RecyclerView>(R.id.recycler_filter).layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.recycler_filter).adapter = filterAdapter
        (findViewById<RecyclerView>(R.id.recycler_filter).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
    }

    private fun bindClickListeners() {
        findViewById<ImageView>(R.id.iv_setting).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val clSettings = findViewById<ConstraintLayout>(R.id.cl_setting)
                // Tapping toggles the settings panel between visible and gone.
                clSettings.visibility = if (findViewById<ConstraintLayout>(R.id.cl_setting).visibility == View.VISIBLE) View.GONE else View.VISIBLE
            }
        })

        findViewById<ImageView>(R.id.iv_wallpaper).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                startActivity<WallpaperActivity>()
            }
        })
        findViewById<ImageView>(R.id.iv_settings).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val clSettings = findViewById<ConstraintLayout>(R.id.cl_setting)
                // The panel is closed before SettingActivity opens, so it is hidden on return.
                clSettings.visibility = View.GONE
                startActivity<SettingActivity>()
            }
        })

        findViewById<LinearLayout>(R.id.ll_album).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Asks the picker for a picture with request code 1. The result arrives in the
                // callback registered in init.
                pickerLauncher?.launch(PickerMediaParameter().picture().requestCode(1))
            }
        })

        findViewById<QMUIAlphaImageButton>(R.id.qib_flash).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Each tap re-requests the permissions; onGranted either acts on the ready camera
                // or starts setup.
                PermissionHelper.request(this@MainActivity, object : PermissionHelper.PermissionCallback {
                    override fun onGranted() {
                        if (cameraReady) {
                            tryHideFilterPanel()
                            // The engine is asked for the opposite of the current state, and its
                            // answer becomes the new selected state. Without an engine the result
                            // is false, so the flash shows as off.
                            findViewById<QMUIAlphaImageButton>(R.id.qib_flash).isSelected = cameraView?.cameraEngine2?.switchFlash(!findViewById<QMUIAlphaImageButton>(R.id.qib_flash).isSelected) ?: false
                            if (findViewById<QMUIAlphaImageButton>(R.id.qib_flash).isSelected) {
                                findViewById<QMUIAlphaImageButton>(R.id.qib_flash).setImageResource(R.mipmap.ic_shanguangd_1)
                            } else {
                                findViewById<QMUIAlphaImageButton>(R.id.qib_flash).setImageResource(R.mipmap.ic_shanguangd_0)
                            }
                        } else {
                            setupCamera()
                        }
                    }
                }, "android.permission.MANAGE_EXTERNAL_STORAGE", "android.permission.CAMERA")
            }
        })

        findViewById<QMUIAlphaImageButton>(R.id.qib_timer).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                PermissionHelper.request(this@MainActivity, object : PermissionHelper.PermissionCallback {
                    override fun onGranted() {
                        if (cameraReady) {
                            cycleTimerMode()
                        } else {
                            setupCamera()
                        }
                    }
                }, "android.permission.MANAGE_EXTERNAL_STORAGE", "android.permission.CAMERA")
            }
        })

        findViewById<ImageView>(R.id.iv_filter_toggle).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                PermissionHelper.request(this@MainActivity, object : PermissionHelper.PermissionCallback {
                    override fun onGranted() {
                        if (cameraReady) {
                            // With the flash on, the button clicks the flash button to turn it off
                            // before switching cameras. That handler also closes the filter panel,
                            // so only the else branch needs to close it here.
                            if (findViewById<QMUIAlphaImageButton>(R.id.qib_flash).isSelected) {
                                findViewById<QMUIAlphaImageButton>(R.id.qib_flash).performClick()
                            } else {
                                tryHideFilterPanel()
                            }
                            cameraView?.switchCamera()
                        } else {
                            setupCamera()
                        }
                    }
                }, "android.permission.MANAGE_EXTERNAL_STORAGE", "android.permission.CAMERA")
            }
        })

        findViewById<ImageView>(R.id.iv_filter_open).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                PermissionHelper.request(this@MainActivity, object : PermissionHelper.PermissionCallback {
                    override fun onGranted() {
                        if (cameraReady) {
                            // The filter panel slides up from the bottom and is closed by
                            // iv_filter_close, back, a preview tap, or the flash and switch
                            // actions.
                            val filter = findViewById<ConstraintLayout>(R.id.cl_filter)
                            animateInFromBottom(filter)
                        } else {
                            setupCamera()
                        }
                    }
                }, "android.permission.MANAGE_EXTERNAL_STORAGE", "android.permission.CAMERA")
            }
        })

        findViewById<ImageView>(R.id.iv_filter_close).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val filter = findViewById<ConstraintLayout>(R.id.cl_filter)
                animateOutToTop(filter)
            }
        })

        findViewById<QMUIAlphaImageButton>(R.id.qib_photograph).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                PermissionHelper.request(this@MainActivity, object : PermissionHelper.PermissionCallback {
                    override fun onGranted() {
                        if (cameraReady) {
                            // The button is made unclickable so repeated taps cannot queue a
                            // second capture before the photo callback restores it.
                            findViewById<QMUIAlphaImageButton>(R.id.qib_photograph).isClickable = false
                            // A nonzero timer hands the shot to the countdown, whose onFinish
                            // calls takePhoto.
                            if (timerSeconds != 0) {
                                findViewById<CountdownView>(R.id.countdown).start(timerSeconds)
                            } else {
                                cameraView?.cameraEngine2?.takePhoto()
                            }
                        } else {
                            setupCamera()
                        }
                    }
                }, "android.permission.MANAGE_EXTERNAL_STORAGE", "android.permission.CAMERA")
            }
        })

        // The second shutter mirrors the first but is blocked through isEnabled; the photo
        // callback resets that same flag.
        findViewById<ImageView>(R.id.qib_photograph_1).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                PermissionHelper.request(this@MainActivity, object : PermissionHelper.PermissionCallback {
                    override fun onGranted() {
                        if (cameraReady) {
                            findViewById<ImageView>(R.id.qib_photograph_1).isEnabled = false
                            if (timerSeconds != 0) {
                                findViewById<CountdownView>(R.id.countdown).start(timerSeconds)
                            } else {
                                cameraView?.cameraEngine2?.takePhoto()
                            }
                        } else {
                            setupCamera()
                        }
                    }
                }, "android.permission.MANAGE_EXTERNAL_STORAGE", "android.permission.CAMERA")
            }
        })
    }

    /**
     * Set to true only in createCameraView, and never set back to false in this class.
     */
    private var cameraReady = false

    /**
     * Both slides take 200 ms; this one enters moving upward.
     */
    private fun animateInFromBottom(view: View) {
        QMUIViewHelper.slideIn(view, 200, null, true, QMUIDirection.BOTTOM_TO_TOP)
    }

    /**
     * The exit slide uses the top-to-bottom direction over the same 200 ms.
     */
    private fun animateOutToTop(view: View) {
        QMUIViewHelper.slideOut(view, 200, null, true, QMUIDirection.TOP_TO_BOTTOM)
    }


    // Cycles the self-timer through 0 -> 3 -> 7 -> 0 seconds
    private fun cycleTimerMode() {
        // Any value other than 0 or 3 falls into the last branch: 7 goes back to 0, and the icon
        // is updated to match.
        when (timerSeconds) {
            0 -> {
                timerSeconds = 3
                findViewById<QMUIAlphaImageButton>(R.id.qib_timer).setImageResource(R.mipmap.ic_yanshi_3)
            }
            3 -> {
                timerSeconds = 7
                findViewById<QMUIAlphaImageButton>(R.id.qib_timer).setImageResource(R.mipmap.ic_yanshi_7)
            }
            else -> {
                timerSeconds = 0
                findViewById<QMUIAlphaImageButton>(R.id.qib_timer).setImageResource(R.mipmap.ic_yanshi_0)
            }
        }
    }

    /**
     * Runs after the base class's permission check. When both permissions are held, it sets the
     * camera up, possibly in addition to the setup started from init.
     */
    override fun onPermissionChecked() {
        super.onPermissionChecked()
        if (Permissions.isGranted(context, "android.permission.MANAGE_EXTERNAL_STORAGE", "android.permission.CAMERA")) {
            setupCamera()
        }
    }

    /**
     * Registered in init. While it is null, the album tap does nothing.
     */
    private var pickerLauncher: ActivityResultLauncher<PickerMediaParameter>? = null

    override fun init() {
        // The top bar is pushed below the status bar by that bar's height.
        val params = findViewById<ConstraintLayout>(R.id.cl_top_bg).layoutParams as ConstraintLayout.LayoutParams
        params.topMargin = QMUIStatusBarHelper.getStatusbarHeight(context)
        findViewById<ConstraintLayout>(R.id.cl_top_bg).layoutParams = params
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)

        // Only the first selected item is used; its path opens PictureEditorActivity.
        pickerLauncher = registerForActivityResult(PickerMediaContract(), object : ActivityResultCallback<PickerMediaResult> {
            override fun onActivityResult(result: PickerMediaResult) {
                if (result.isPicker) {
                    PictureEditorActivity.launch(context, result.resultData[0].path)
                }
            }
        })

        // The prompt text lets the user request permissions again and set up the camera once they
        // are granted.
        findViewById<QMUIAlphaTextView>(R.id.qtv_premission).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                PermissionHelper.request(this@MainActivity, object : PermissionHelper.PermissionCallback {
                    override fun onGranted() {
                        setupCamera()
                    }
                }, "android.permission.MANAGE_EXTERNAL_STORAGE", "android.permission.CAMERA")

            }
        })

        // For the channel matched here, nothing is requested at start. The prompt is shown if
        // permissions are missing; otherwise the camera is set up directly. Every other channel
        // requests the permissions immediately.
        if ("vivo".equals(getString(R.string.channel))) {
            if (!Permissions.isGranted(context, "android.permission.MANAGE_EXTERNAL_STORAGE", "android.permission.CAMERA")) {
                findViewById<QMUIAlphaTextView>(R.id.qtv_premission).visibility = View.VISIBLE
            } else {
                setupCamera()
            }
        } else {
            PermissionHelper.request(this, object : PermissionHelper.PermissionCallback {
                override fun onGranted() {
                    setupCamera()
                }
            }, "android.permission.MANAGE_EXTERNAL_STORAGE", "android.permission.CAMERA")
        }
        // Buttons are wired whether or not permissions are held, so a later tap can still start
        // setupCamera.
        bindClickListeners()
        showBannerAd(findViewById<FrameLayout>(R.id.fl_ad))
    }

    /**
     * Back first closes an open filter panel; the screen is left only when there is nothing to
     * hide.
     */
    override fun doOnBackPressed() {
        if (tryHideFilterPanel()) {
            super.doOnBackPressed()
        }
    }

    override fun onDestroy() {
        // The camera engine is released before the base teardown runs.
        cameraView?.cameraEngine2?.release()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Only the storage permission is needed to refresh the thumbnail, for example after
        // returning from the photo screen or the album.
        if (Permissions.isGranted(this, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            MediaLoader.load(activity, object : MediaLoader.Callback {
                override fun onLoaded(latest: MediaModel) {
                    Glide.with(context)
                            .load(latest.path)
                            .into(findViewById<ImageView>(R.id.iv_preview))
                }
            })
        }
    }

    override fun onStop() {
        super.onStop()
        if (cameraView != null) {
            // The preview is stopped 200 ms after the screen stops. The task re-reads cameraView
            // when it runs rather than capturing it at post time.
            cameraView?.postDelayed(object : Runnable {
                override fun run() {
                    cameraView?.cameraEngine2?.stopPreview()
                }
            }, 200)
        }
    }
}
