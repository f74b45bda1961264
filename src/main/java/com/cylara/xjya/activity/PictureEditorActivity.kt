/*
 * Presents one image file for editing with filter, crop, graffiti, mosaic, text and watermark
 * tools, then saves the result to the gallery. launch passes the file path as an intent extra.
 * init checks the path, loads the bitmap with Glide, stores it as originalBitmap, sizes the image
 * and overlay views to its aspect ratio and wires every tool panel. magicImage holds the current
 * edit. Text and watermarks are added as stickers on stickerView, and opening filter, graffiti,
 * crop or mosaic while stickers exist first asks whether to merge them into the picture. Each
 * panel slides in from the bottom, and its confirm action writes the result back into magicImage
 * and sometimes originalBitmap, which the crop panel's reset restores.
 */
package com.cylara.xjya.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.cylara.xjya.R
import com.cylara.xjya.ResIds
import com.cylara.xjya.adapter.ColorAdapter
import com.cylara.xjya.adapter.FilterAdapter
import com.cylara.xjya.adapter.WatermarkAdapter
import com.cylara.xjya.base.ActivityBase
import com.cylara.xjya.util.BigDecimalUtil
import com.cylara.xjya.util.ImageUtils
import com.cylara.xjya.util.PermissionHelper
import com.cylara.xjya.util.ThisUtils
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.util.QMUIDirection
import com.qmuiteam.qmui.util.QMUIKeyboardHelper
import com.qmuiteam.qmui.util.QMUIViewHelper
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.xinlan.imageeditlibrary.editimage.view.PaintView
import com.xinlan.imageeditlibrary.editimage.view.mosaic.DrawMosaicView
import com.zero.magicshow.core.widget.MagicImageView
import com.zero.magicshow.crop.CropImageView
import com.zero.magicshow.stickers.StickerView
import java.io.File
import lib.camera.core.common.config.Constants
import kotlin.concurrent.thread
import org.jetbrains.anko.startActivity

class PictureEditorActivity : ActivityBase() {
    companion object {
        private const val PARAMS_PATH = "paramsPath"

        /**
         * With a null context the safe call makes this a no-op. The path travels under
         * PARAMS_PATH, the same key init reads back.
         */
        fun launch(context: Context?, path: String) {
            context?.startActivity<PictureEditorActivity>(PARAMS_PATH to path)
        }
    }

    // 传入的图片路径参数
    private lateinit var picturePath: String

    // 原始图片
    private lateinit var originalBitmap: Bitmap

    // 布局中的视图
    private val topBar: QMUITopBarLayout get() = findViewById(ResIds.topBar)
    /**
     * Each view property is a getter, so findViewById runs again on every access. Nothing is
     * cached, and the views can only be read after the layout has been set.
     */
    private val stickerView: StickerView get() = findViewById(ResIds.stickerView)
    private val paintPanel: PaintView get() = findViewById(ResIds.paintPanel)
    private val mosaicPanel: DrawMosaicView get() = findViewById(ResIds.mosaicPanel)
    private val magicImage: MagicImageView get() = findViewById(ResIds.magicImage)
    private val cropImage: CropImageView get() = findViewById(ResIds.cropImage)
    private val flPictureEditor: FrameLayout get() = findViewById(ResIds.flPictureEditor)
    private val loadingView: FrameLayout get() = findViewById(ResIds.loadingView)
    private val seekBarMosaic: SeekBar get() = findViewById(ResIds.seekBarMosaic)
    private val seekBarGraffiti: SeekBar get() = findViewById(ResIds.seekBarGraffiti)
    private val seekBarAlpha: SeekBar get() = findViewById(ResIds.seekBarAlpha)
    private val cropButton: ImageView get() = findViewById(ResIds.cropButton)
    private val filterButton: ImageView get() = findViewById(ResIds.filterButton)
    private val graffitiButton: ImageView get() = findViewById(ResIds.graffitiButton)
    private val mosaicButton: ImageView get() = findViewById(ResIds.mosaicButton)
    private val textButton: ImageView get() = findViewById(ResIds.textButton)
    private val watermarkButton: ImageView get() = findViewById(ResIds.watermarkButton)
    private val baseMosaicButton: ImageView get() = findViewById(ResIds.baseMosaicButton)
    private val groundGlassMosaicButton: ImageView get() = findViewById(ResIds.groundGlassMosaicButton)
    private val rlCrop: ConstraintLayout get() = findViewById(ResIds.rlCrop)
    private val rlFilter: ConstraintLayout get() = findViewById(ResIds.rlFilter)
    private val rlGraffiti: ConstraintLayout get() = findViewById(ResIds.rlGraffiti)
    private val rlMosaic: ConstraintLayout get() = findViewById(ResIds.rlMosaic)
    private val rlText: ConstraintLayout get() = findViewById(ResIds.rlText)
    private val rlWatermark: ConstraintLayout get() = findViewById(ResIds.rlWatermark)
    private val cropCancelButton: QMUIAlphaImageButton get() = findViewById(ResIds.cropCancelButton)
    private val cropConfirmButton: QMUIAlphaImageButton get() = findViewById(ResIds.cropConfirmButton)
    private val filterConfirmButton: QMUIAlphaImageButton get() = findViewById(ResIds.filterConfirmButton)
    private val filterCancelButton: QMUIAlphaImageButton get() = findViewById(ResIds.filterCancelButton)
    private val graffitiPenButton: QMUIAlphaImageButton get() = findViewById(ResIds.graffitiPenButton)
    private val graffitiEraserButton: QMUIAlphaImageButton get() = findViewById(ResIds.graffitiEraserButton)
    private val graffitiCloseButton: QMUIAlphaImageButton get() = findViewById(ResIds.graffitiCloseButton)
    private val graffitiApplyButton: QMUIAlphaImageButton get() = findViewById(ResIds.graffitiApplyButton)
    private val mosaicCloseButton: QMUIAlphaImageButton get() = findViewById(ResIds.mosaicCloseButton)
    private val mosaicApplyButton: QMUIAlphaImageButton get() = findViewById(ResIds.mosaicApplyButton)
    private val undoButton: QMUIAlphaImageButton get() = findViewById(ResIds.undoButton)
    private val redoButton: QMUIAlphaImageButton get() = findViewById(ResIds.redoButton)
    private val textCloseButton: QMUIAlphaImageButton get() = findViewById(ResIds.textCloseButton)
    private val textConfirmButton: QMUIAlphaImageButton get() = findViewById(ResIds.textConfirmButton)
    private val watermarkCloseButton: QMUIAlphaImageButton get() = findViewById(ResIds.watermarkCloseButton)
    private val watermarkBackButton: QMUIAlphaImageButton get() = findViewById(ResIds.watermarkBackButton)
    private val resetButton: TextView get() = findViewById(ResIds.resetButton)
    private val recyclerFilter: RecyclerView get() = findViewById(ResIds.recyclerFilter)
    private val recyclerGraffiti: RecyclerView get() = findViewById(ResIds.recyclerGraffiti)
    private val recyclerText: RecyclerView get() = findViewById(ResIds.recyclerText)
    private val recyclerWatermark: RecyclerView get() = findViewById(ResIds.recyclerWatermark)
    private val etText: EditText get() = findViewById(ResIds.etText)
    private val tvText: TextView get() = findViewById(ResIds.tvText)
    private val tvAlpha: TextView get() = findViewById(ResIds.tvAlpha)

    /**
     * The panels are bound only inside onResourceReady, after originalBitmap has been assigned.
     * Every handler that reads the lateinit bitmap is therefore installed only once it holds a
     * value, and the editing buttons have no listeners until the image has loaded.
     */
    override fun init() {
        topBar.addLeftImageButton(R.mipmap.icon_back_1, R.id.top_bar_left_image).setOnClickListener {
            onBackPressed()
        }
        topBar.addRightImageButton(R.mipmap.ic_save_1, R.id.top_bar_right_image).setOnClickListener {
            // 保存图片
            triggerAction()
        }

        magicImage.setZOrderOnTop(false)
        val params = intent.getStringExtra(PARAMS_PATH)
        // A null extra, an empty extra and a path to a missing file all end the activity after a
        // toast. picturePath stays uninitialized in that branch, so nothing later may read it.
        if (params.isNullOrEmpty() || !File(params).exists()) {
            ToastUtils.showShort("图片有误或不存在！")
            finish()
        } else {
            picturePath = params

            showLoading("加载图片中...")
            // Glide decodes off the main thread and calls onResourceReady on the main thread, so
            // the view updates inside it need no extra thread switch.
            Glide.with(this)
                .asBitmap()
                .load(picturePath)
                .into(object : CustomTarget<Bitmap>() {
                    // Left empty, so nothing is released here when Glide clears the target.
                    override fun onLoadCleared(placeholder: Drawable?) {}

                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?,
                    ) {
                        hideLoading()

                        originalBitmap = resource
                        magicImage.setImageBitmap(originalBitmap)
                        cropImage.setImageBitmap(originalBitmap)
                        // post defers sizing until the container has been laid out. Called
                        // directly at this point, flPictureEditor could still report a width and
                        // height of 0, and the ratio in adjustLayoutSize would then be computed
                        // against a zero height.
                        flPictureEditor.post {
                            // 调整布局宽高
                            adjustLayoutSize(resource.width, resource.height)
                        }
                        // 初始化面板
                        initPanels()
                    }
                })
            attachLoading(loadingView)
        }
    }

    /**
     * 初始化面板
     */
    private fun initPanels() {
        // Each bind method only installs listeners, adapters and layout managers. None of them
        // reads state that another one sets up.
        bindFilterPanel()
        bindWatermarkPanel()
        bindGraffitiPanel()
        bindTextPanel()
        bindCropPanel()
        bindMosaicPanel()
    }

    override fun getLayoutId(): Int = R.layout.activity_picture_editor

    /**
     * The base class exit runs only after the user confirms in the dialog. The cancel action just
     * dismisses it and leaves the editor open.
     */
    override fun confirmExit() {
        val builder = QMUIDialog.MessageDialogBuilder(this)
        builder.setMessage("编辑的图片还未保存,确认退出吗？")
        builder.addAction("取消", QMUIDialogAction.ActionListener { dialog, _ -> dialog.dismiss() })
        builder.addAction("确定", object : QMUIDialogAction.ActionListener {
            override fun onClick(dialog: QMUIDialog, index: Int) {
                dialog.dismiss()
                super@PictureEditorActivity.confirmExit()
            }
        })
        builder.show()
    }

    /**
     * 显示面板
     */
    private fun showPanel(view: View) {
        // Slides the panel in from the bottom edge over 200 ms. hidePanel plays the reverse motion
        // over the same 200 ms, so opening and closing take equal time.
        QMUIViewHelper.slideIn(
            view,
            200,
            null,
            true,
            QMUIDirection.BOTTOM_TO_TOP,
        )
    }

    /**
     * 隐藏面板
     */
    private fun hidePanel(view: View) {
        QMUIViewHelper.slideOut(
            view,
            200,
            null,
            true,
            QMUIDirection.TOP_TO_BOTTOM,
        )
    }

    /**
     * 调整布局大小
     */
    private fun adjustLayoutSize(bitmapWidth: Int, bitmapHeight: Int) {
        // 调整图片布局
        val lp = magicImage.layoutParams
        // 位图原始比例
        val ratio = bitmapWidth.toFloat() / bitmapHeight
        // Fits the bitmap inside the container while keeping its aspect ratio. Example with a
        // 1080x1500 container (ratio 0.72): a 4000x3000 bitmap (1.333) is wider, so it gets width
        // 1080 and height 1080/1.333 = 810. A 2000x4000 bitmap (0.5) takes the else branch and
        // gets width 1500*0.5 = 750 and height 1500.
        if (ratio > (flPictureEditor.width.toFloat() / flPictureEditor.height)) {
            // 图片宽高比例大于父布局宽高比例，以父布局宽度为准
            lp.width = flPictureEditor.width
            lp.height = (flPictureEditor.width / ratio).toInt()
        } else {
            // 图片宽高比例小于等于父布局宽高比例，以父布局高度为准
            lp.width = (flPictureEditor.height * ratio).toInt()
            lp.height = flPictureEditor.height
        }
        magicImage.layoutParams = lp

        // 贴纸容器
        val lpStickerView = stickerView.layoutParams
        // The sticker, crop, paint and mosaic views all get magicImage's computed size, so each
        // overlay covers exactly the area where the picture is shown.
        lpStickerView.width = lp.width
        lpStickerView.height = lp.height
        stickerView.layoutParams = lpStickerView

        // 裁剪编辑器
        val lpCropImage = cropImage.layoutParams
        lpCropImage.width = lp.width
        lpCropImage.height = lp.height
        cropImage.layoutParams = lpCropImage

        // 涂鸦编辑器
        val lpPaint = paintPanel.layoutParams
        lpPaint.width = lp.width
        lpPaint.height = lp.height
        paintPanel.layoutParams = lpPaint

        // 马赛克编辑器
        val lpDrawMosaic = mosaicPanel.layoutParams
        lpDrawMosaic.width = lp.width
        lpDrawMosaic.height = lp.height
        mosaicPanel.layoutParams = lpDrawMosaic
    }

    /**
     * 绑定滤镜面板
     */
    private fun bindFilterPanel() {
        // When stickerView.isEmpty() is false, the user is asked first whether to apply the current
        // stickers. The three flags tell showConfirmDialog which overlay to prepare; filter needs
        // none.
        filterButton.setOnClickListener {
            if (!stickerView.isEmpty()) {
                showConfirmDialog(rlFilter, false, false, false)
            } else {
                showPanel(rlFilter)
            }
        }
        // 屏蔽穿透
        rlFilter.setOnClickListener { }
        // Position 0 acts as the default filter. Confirm and cancel both reselect it, and cancel
        // only resets the image when a different entry is selected.
        val list = Constants.FILTER_TYPES.asList()
        val adapter = FilterAdapter(list)
        // setFilter runs only when select reports true, so the image is left alone whenever select
        // returns false for a tap.
        adapter.setOnItemClickListener { _, _, position ->
            if (adapter.select(position)) {
                magicImage.setFilter(adapter.getItem(position))
            }
        }
        // A single horizontal row, laid out start to end (not reversed).
        recyclerFilter.layoutManager =
            LinearLayoutManager(
                activity,
                RecyclerView.HORIZONTAL,
                false,
            )
        recyclerFilter.adapter = adapter
        (recyclerFilter.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // The filter is committed through applyFilter before the list goes back to entry 0, so the
        // reselection only affects the next opening of the panel.
        filterConfirmButton.setOnClickListener {
            hidePanel(rlFilter)
            magicImage.applyFilter()
            // 退出时重置滤镜
            adapter.select(0)
            recyclerFilter.scrollToPosition(0)
        }
        // resetFilter is called only when a non-default filter is selected, so cancelling with
        // entry 0 still selected just closes the panel.
        filterCancelButton.setOnClickListener {
            // 已选中非首个滤镜时
            if (adapter.getSelectedPosition() != 0) {
                magicImage.resetFilter()
                // 退出时重置滤镜
                adapter.select(0)
                recyclerFilter.scrollToPosition(0)
            }
            hidePanel(rlFilter)
        }
    }

    /**
     * 绑定水印面板
     */
    private fun bindWatermarkPanel() {
        // This button opens the panel straight away, with no sticker confirmation step, because
        // watermarks are themselves added as stickers.
        watermarkButton.setOnClickListener { showPanel(rlWatermark) }
        // 屏蔽穿透
        rlWatermark.setOnClickListener { }
        // 关闭
        watermarkCloseButton.setOnClickListener { hidePanel(rlWatermark) }
        watermarkBackButton.setOnClickListener { hidePanel(rlWatermark) }
        // 列表
        val adapter = WatermarkAdapter()
        // performClick reuses the close handler to hide the panel. The clicked position is used as
        // an index into ThisUtils.getWatermark2(), so the adapter's items must follow the same
        // order as that list.
        adapter.setOnItemClickListener { _, _, position ->
            watermarkCloseButton.performClick()
            com.zero.magicshow.stickers.StickerUtils.addImageSticker(stickerView, ThisUtils.getWatermark2()[position])
        }
        // A grid of 5 watermark thumbnails per row.
        recyclerWatermark.layoutManager =
            GridLayoutManager(
                this@PictureEditorActivity,
                5,
            )
        recyclerWatermark.adapter = adapter
    }

    /**
     * 绑定涂鸦面板
     */
    private fun bindGraffitiPanel() {
        // 打开面板
        graffitiButton.setOnClickListener {
            // Passing withPaint = true makes the dialog show paintPanel after the stickers are
            // handled.
            if (!stickerView.isEmpty()) {
                showConfirmDialog(rlGraffiti, false, true, false)
            } else {
                // 显示编辑画板
                paintPanel.visibility = View.VISIBLE
                showPanel(rlGraffiti)
            }
        }
        // 屏蔽穿透
        rlGraffiti.setOnClickListener { }
        // 线条粗细
        seekBarGraffiti.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {}
            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            // Width changes are applied only when dragging stops. The stored width is progress +
            // 10, so progress 0 gives 10 and progress 20 gives 30. The pen and the eraser keep
            // separate widths, and whichever mode is active receives the value.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                if (paintPanel.isEraser) {
                    // 橡皮擦状态
                    paintPanel.eraserWidth = seekBarGraffiti.progress + 10f
                } else {
                    paintPanel.paintWidth = seekBarGraffiti.progress + 10f
                }
            }
        })
        // 涂鸦颜色
        val adapter = ColorAdapter()
        // Selecting a color changes the paint color only when select reports true.
        adapter.setOnItemClickListener { _, _, position ->
            if (adapter.select(position)) {
                paintPanel.setColor(adapter.getItem(position))
            }
        }
        // A grid of 10 colors per row.
        recyclerGraffiti.layoutManager = GridLayoutManager(context, 10)
        recyclerGraffiti.adapter = adapter
        (recyclerGraffiti.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // 铅笔
        graffitiPenButton.isSelected = true
        // Acts only when the pen is not already selected. It swaps both icons to their selected
        // and unselected states and moves the seek bar to the pen width minus the same 10 offset,
        // so paintWidth 30 puts the bar at 20.
        graffitiPenButton.setOnClickListener {
            if (!graffitiPenButton.isSelected) {
                graffitiPenButton.isSelected = true
                graffitiPenButton.setImageResource(R.mipmap.ic_graffiti_p_s)
                graffitiEraserButton.isSelected = false
                graffitiEraserButton.setImageResource(R.mipmap.ic_graffiti_e)
                paintPanel.setEraser(false)
                seekBarGraffiti.progress = paintPanel.paintWidth.toInt() - 10
            }
        }
        // 橡皮擦
        graffitiEraserButton.setOnClickListener {
            // The eraser mirror of the pen handler: it shows the eraser's own width on the bar
            // using the same minus-10 mapping.
            if (!graffitiEraserButton.isSelected) {
                graffitiPenButton.isSelected = false
                graffitiPenButton.setImageResource(R.mipmap.ic_graffiti_p)
                graffitiEraserButton.isSelected = true
                graffitiEraserButton.setImageResource(R.mipmap.ic_graffiti_e_s)
                paintPanel.setEraser(true)
                seekBarGraffiti.progress = paintPanel.eraserWidth.toInt() - 10
            }
        }
        // 关闭
        graffitiCloseButton.setOnClickListener {
            // 隐藏编辑画板
            paintPanel.visibility = View.GONE
            // Closing throws away the strokes with clear, so nothing drawn reaches magicImage.
            paintPanel.clear()
            hidePanel(rlGraffiti)
        }
        // 应用效果
        graffitiApplyButton.setOnClickListener {
            // Draws the paint layer onto the current image. The merged bitmap also replaces
            // originalBitmap, so a later crop reset comes back to a picture that still has these
            // strokes.
            originalBitmap =
                ImageUtils.combineBitmap(magicImage.getBitmap(), paintPanel.getPaintBit())
            magicImage.setImageBitmap(originalBitmap)
            magicImage.refresh()
            paintPanel.visibility = View.GONE
            paintPanel.clear()
            hidePanel(rlGraffiti)
        }
    }

    /**
     * 绑定文字面板
     */
    private fun bindTextPanel() {
        // The keyboard is hidden before the panel opens.
        textButton.setOnClickListener {
            QMUIKeyboardHelper.hideKeyboard(etText)
            showPanel(rlText)
        }
        // 屏蔽穿透
        rlText.setOnClickListener { }
        // 关闭
        textCloseButton.setOnClickListener {
            QMUIKeyboardHelper.hideKeyboard(etText)
            hidePanel(rlText)
        }
        // 确定
        textConfirmButton.setOnClickListener {
            // With empty input the hint text is shown as a tip and the panel stays open.
            val text = etText.text.toString()
            if (text.isEmpty()) {
                showTip(topBar, etText.hint.toString())
            } else {
                QMUIKeyboardHelper.hideKeyboard(etText)
                hidePanel(rlText)
                // The sticker takes its color, typeface and alpha from the tvText preview, so the
                // added text looks like the preview.
                com.zero.magicshow.stickers.StickerUtils.addTextSticker(stickerView, text, tvText.currentTextColor, tvText.typeface, tvText.alpha)
            }
        }
        // 颜色
        val adapter = ColorAdapter()
        // Only the preview's color changes here. The sticker reads it when the text is confirmed.
        adapter.setOnItemClickListener { _, _, position ->
            if (adapter.select(position)) {
                tvText.setTextColor(adapter.getItem(position))
            }
        }
        recyclerText.layoutManager = GridLayoutManager(context, 10)
        recyclerText.adapter = adapter
        (recyclerText.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // 内容
        etText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int,
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int,
            ) {
            }

            override fun afterTextChanged(s: Editable?) {
                // The preview copies the edit field after every change, so the confirm handler can
                // read styling and content from tvText.
                tvText.text = etText.text
            }
        })
        // 透明
        seekBarAlpha.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            @SuppressLint("SetTextI18n")
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Alpha is progress/255, kept to one decimal by BigDecimalUtil.div, so only tenths
                // are shown and applied. Progress 255 gives 1.0 and progress 0 gives 0.0, which is
                // fully transparent.
                val alpha = BigDecimalUtil.div(progress, 255, 1).toFloat()
                tvAlpha.text = "透明度:$alpha"
                tvText.alpha = alpha
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })
    }

    /**
     * 绑定裁剪面板
     */
    private fun bindCropPanel() {
        // Passing withCrop = true makes the dialog load the crop editor after the stickers are
        // handled.
        cropButton.setOnClickListener {
            if (!stickerView.isEmpty()) {
                showConfirmDialog(rlCrop, true, false, false)
            } else {
                // The crop editor starts from magicImage's current bitmap, so filter, graffiti and
                // mosaic results are carried into the crop.
                cropImage.setImageBitmap(magicImage.getBitmap())
                cropImage.visibility = View.VISIBLE
                showPanel(rlCrop)
            }
        }
        // 屏蔽穿透
        rlCrop.setOnClickListener { }
        // 关闭
        cropCancelButton.setOnClickListener {
            // Cancelling hides the crop editor and leaves magicImage as it was.
            cropImage.visibility = View.GONE
            hidePanel(rlCrop)
        }
        // 确定
        cropConfirmButton.setOnClickListener {
            cropImage.visibility = View.GONE
            hidePanel(rlCrop)
            // The crop result goes to magicImage and the crop editor, but originalBitmap is not
            // replaced. That is why the reset button below can return to the image as it was
            // before any crop.
            val result = cropImage.getCroppedImage()
            // 更新编辑图片
            magicImage.setImageBitmap(result)
            magicImage.refresh()
            cropImage.setImageBitmap(result)
            // 调整布局大小
            adjustLayoutSize(result!!.width, result.height)
        }
        // 重置
        resetButton.setOnClickListener {
            // 重置裁剪编辑图片
            magicImage.setImageBitmap(originalBitmap)
            magicImage.refresh()
            // Reset also resizes every overlay to originalBitmap's dimensions, since a crop may
            // have changed the aspect ratio.
            cropImage.setImageBitmap(originalBitmap)
            // 调整布局大小
            adjustLayoutSize(originalBitmap.width, originalBitmap.height)
        }
    }

    /**
     * 绑定马赛克面板
     */
    private fun bindMosaicPanel() {
        // 打开面板
        mosaicButton.setOnClickListener {
            // Passing withMosaic = true makes the dialog prepare the mosaic canvas after the
            // stickers are handled.
            if (!stickerView.isEmpty()) {
                showConfirmDialog(rlMosaic, false, false, true)
            } else {
                // The current image becomes the background, and its baseMosaic version becomes the
                // mosaic source. The brush width is the seek bar progress as is, with no +10
                // offset unlike graffiti.
                mosaicPanel.setMosaicBackgroundResource(magicImage.getBitmap())
                mosaicPanel.setMosaicResource(com.xinlan.imageeditlibrary.editimage.view.mosaic.MosaicUtil.baseMosaic(magicImage.getBitmap()))
                mosaicPanel.setMosaicBrushWidth(seekBarMosaic.progress)
                mosaicPanel.visibility = View.VISIBLE
                showPanel(rlMosaic)
            }
        }
        // 屏蔽穿透
        rlMosaic.setOnClickListener { }
        // 线条粗细
        seekBarMosaic.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {}
            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            // Like graffiti, the brush width is updated only when the drag ends.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                mosaicPanel.setMosaicBrushWidth(seekBarMosaic.progress)
            }
        })
        mosaicPanel.setOnChangeListener(object : DrawMosaicView.OnChangeListener {
            // The flags from mosaicPanel decide whether undo and redo are shown. INVISIBLE, unlike
            // GONE, keeps their space in the layout so nearby controls do not move.
            override fun onChange(isMemento: Boolean, isUndo: Boolean) {
                // 判断重做还是撤销按钮状态是否显示
                undoButton.visibility = if (isMemento) View.VISIBLE else View.INVISIBLE
                redoButton.visibility = if (isUndo) View.VISIBLE else View.INVISIBLE
            }
        })
        // 撤销
        undoButton.setOnClickListener { mosaicPanel.undo() }
        // 重做
        redoButton.setOnClickListener { mosaicPanel.redo() }
        // 底色马赛克
        baseMosaicButton.setOnClickListener {
            // Switching style rebuilds both layers from getMosaicBitmap, the image with the
            // strokes drawn so far. Earlier strokes therefore stay, and new strokes use the base
            // mosaic style.
            if (!baseMosaicButton.isSelected) {
                baseMosaicButton.isSelected = true
                baseMosaicButton.setImageResource(R.mipmap.ic_mosaic_1_s)
                // groundGlassMosaicButton
                groundGlassMosaicButton.isSelected = false
                groundGlassMosaicButton.setImageResource(R.mipmap.ic_mosaic_2)
                // 刷新
                val bitmap = mosaicPanel.getMosaicBitmap()
                mosaicPanel.setMosaicBackgroundResource(bitmap)
                mosaicPanel.setMosaicResource(com.xinlan.imageeditlibrary.editimage.view.mosaic.MosaicUtil.baseMosaic(bitmap))
                mosaicPanel.setMosaicBrushWidth(seekBarMosaic.progress)
            }
        }
        // 毛玻璃马赛克
        groundGlassMosaicButton.setOnClickListener {
            // The same rebuild as the base style, but the mosaic source comes from
            // groundGlassMosaic.
            if (!groundGlassMosaicButton.isSelected) {
                baseMosaicButton.isSelected = false
                baseMosaicButton.setImageResource(R.mipmap.ic_mosaic_1)
                groundGlassMosaicButton.isSelected = true
                groundGlassMosaicButton.setImageResource(R.mipmap.ic_mosaic_2_s)
                // 刷新
                val bitmap = mosaicPanel.getMosaicBitmap()
                mosaicPanel.setMosaicBackgroundResource(bitmap)
                mosaicPanel.setMosaicResource(com.xinlan.imageeditlibrary.editimage.view.mosaic.MosaicUtil.groundGlassMosaic(bitmap))
                mosaicPanel.setMosaicBrushWidth(seekBarMosaic.progress)
            }
        }
        // 关闭
        mosaicCloseButton.setOnClickListener {
            // 恢复底色马赛克
            baseMosaicButton.isSelected = true
            // The buttons go back to base mosaic because every opening path builds the canvas with
            // baseMosaic, so the icons then match the real style.
            baseMosaicButton.setImageResource(R.mipmap.ic_mosaic_1_s)
            groundGlassMosaicButton.isSelected = false
            groundGlassMosaicButton.setImageResource(R.mipmap.ic_mosaic_2)
            mosaicPanel.visibility = View.GONE
            hidePanel(rlMosaic)
        }
        // 应用效果
        mosaicApplyButton.setOnClickListener {
            // 恢复底色马赛克
            baseMosaicButton.isSelected = true
            baseMosaicButton.setImageResource(R.mipmap.ic_mosaic_1_s)
            groundGlassMosaicButton.isSelected = false
            groundGlassMosaicButton.setImageResource(R.mipmap.ic_mosaic_2)
            // The mosaic result becomes the new originalBitmap, so a later crop reset keeps the
            // mosaic. The !! throws if mosaicPanel returns no bitmap.
            originalBitmap = mosaicPanel.getMosaicBitmap()!!
            magicImage.setImageBitmap(originalBitmap)
            magicImage.refresh()
            mosaicPanel.visibility = View.GONE
            mosaicPanel.clear()
            hidePanel(rlMosaic)
        }
    }

    /**
     * 切换功能时二次确认是否应用当前编辑
     *
     * @param targetPanel 目标面板
     * @param withCrop    下一个打开的面板是否是裁剪面板
     * @param withPaint   下一个打开的面板是否是涂鸦面板
     * @param withMosaic  下一个打开的面板是否是马赛克面板
     */
    private fun showConfirmDialog(
        targetPanel: View,
        withCrop: Boolean,
        withPaint: Boolean,
        withMosaic: Boolean,
    ) {
        // Both actions clear the stickers and open targetPanel. Cancel drops the stickers. Confirm
        // first draws them onto magicImage's bitmap. After either choice the flags load the image
        // into whichever editor the target panel needs.
        val builder = QMUIDialog.MessageDialogBuilder(this@PictureEditorActivity)
        builder.setMessage("是否应用当前修改？")
        // 不应用当前修改
        builder.addAction("取消", object : QMUIDialogAction.ActionListener {
            override fun onClick(dialog: QMUIDialog, index: Int) {
                dialog.dismiss()
                // 打开面板
                showPanel(targetPanel)
                // 不应用编辑的贴纸
                stickerView.clearStickers()
                if (withPaint) {
                    // 显示涂鸦画板
                    paintPanel.visibility = View.VISIBLE
                }
                if (withMosaic) {
                    // 显示马赛克画板
                    mosaicPanel.setMosaicBackgroundResource(magicImage.getBitmap())
                    mosaicPanel.setMosaicResource(com.xinlan.imageeditlibrary.editimage.view.mosaic.MosaicUtil.baseMosaic(magicImage.getBitmap()))
                    mosaicPanel.setMosaicBrushWidth(seekBarMosaic.progress)
                    mosaicPanel.visibility = View.VISIBLE
                }
                if (withCrop) {
                    cropImage.setImageBitmap(magicImage.getBitmap())
                    cropImage.visibility = View.VISIBLE
                }
            }
        })
        builder.addAction("确定", object : QMUIDialogAction.ActionListener {
            override fun onClick(dialog: QMUIDialog, index: Int) {
                dialog.dismiss()
                // 停止绘制贴纸
                stickerView.setLocked(true)
                // 合并贴纸画面和编辑画面
                val bitmap =
                    ImageUtils.combineBitmap(magicImage.getBitmap(), stickerView.createBitmap())
                // 更新编辑画面
                magicImage.setImageBitmap(bitmap)
                magicImage.refresh()
                // 打开面板
                showPanel(targetPanel)
                // 应用当前编辑，重绘贴纸
                stickerView.setLocked(false)
                stickerView.clearStickers()
                if (withPaint) {
                    // 显示涂鸦画板
                    paintPanel.visibility = View.VISIBLE
                }
                if (withMosaic) {
                    // 显示马赛克画板
                    mosaicPanel.setMosaicBackgroundResource(magicImage.getBitmap())
                    mosaicPanel.setMosaicResource(com.xinlan.imageeditlibrary.editimage.view.mosaic.MosaicUtil.baseMosaic(magicImage.getBitmap()))
                    mosaicPanel.setMosaicBrushWidth(seekBarMosaic.progress)
                    mosaicPanel.visibility = View.VISIBLE
                }
                // With withCrop the crop editor gets the merged image, but originalBitmap keeps
                // its old value, so a crop reset would drop the merged stickers. For the other
                // panels the merged image becomes the new original.
                if (withCrop) {
                    cropImage.setImageBitmap(bitmap)
                    cropImage.visibility = View.VISIBLE
                } else {
                    // 更新原图
                    originalBitmap = bitmap
                }
            }
        })
        builder.show()
    }

    /**
     * 保存图片
     */
    private fun saveImage() {
        // saveToGallery runs on a plain background thread, and the UI work goes back through
        // runOnUiThread. After the success toast the activity finishes.
        showLoading("正在保存...")
        thread {
            ImageUtils.saveToGallery(this@PictureEditorActivity, magicImage.getBitmap())
            runOnUiThread {
                hideLoading()
                ToastUtils.showShort("保存成功！可在系统相册查看~")
                finish()
            }
        }
    }

    /**
     * The base implementation runs first. The permission request is then posted to topBar's
     * message queue, and saveImage runs only from onGranted.
     */
    override fun runAction() {
        super.runAction()
        topBar.post {
            PermissionHelper.request(
                this@PictureEditorActivity,
                object : PermissionHelper.PermissionCallback {
                    override fun onGranted() {
                        saveImage()
                    }
                },
                Manifest.permission.MANAGE_EXTERNAL_STORAGE,
            )
        }
    }
}
