/*
 * Lets the user pick images, videos or audio files from device storage and returns the choice to
 * the caller. init reads a PickerMediaParameter from the intent (type 1 images, 2 videos, anything
 * else audio). It builds the grid adapter with the max count and any preselected items, then
 * requests the storage permission. Only when that is granted does loadMediaByType query
 * MediaLoader, whose callback fills the adapter and updates the empty view. onPageResume reloads
 * whenever the permission is held, and confirmSelection checks the selection against min before
 * handing it back.
 */
package com.cylara.xjya.activity

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.cylara.xjya.R
import com.cylara.xjya.ResIds
import com.cylara.xjya.adapter.PickerMediaAdapter
import com.cylara.xjya.base.ActivityBase
import com.cylara.xjya.entity.MediaModel
import com.cylara.xjya.entity.PickerMediaParameter
import com.cylara.xjya.util.MediaLoader
import com.qmuiteam.qmui.widget.QMUIEmptyView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import lib.permission.core.OnPermissionCallback
import lib.permission.core.Permissions

/**
 * 图片 、视频 、音频的 选择器
 */
class PickerMediaActivity : ActivityBase() {

    /**
     * Assigned in init before any other member reads it; type picks the media kind, and min and
     * max bound the selection.
     */
    private lateinit var pickerMediaParameter: PickerMediaParameter

    private lateinit var adapter: PickerMediaAdapter

    /**
     * Media word for the chosen type, reused in the title, the tips and the empty-view texts; for
     * example, type 2 gives 选择视频 as the title.
     */
    private lateinit var title: String

    /**
     * Each of these getters calls findViewById on every access rather than caching the view.
     */
    private val topBar: QMUITopBarLayout get() = findViewById(ResIds.topBar)
    private val recycler_picker_media: RecyclerView get() = findViewById(ResIds.recycler_picker_media)
    private val qmuiEmptyView: QMUIEmptyView get() = findViewById(ResIds.qmuiEmptyView)
    private val adContainer: FrameLayout get() = findViewById(ResIds.adContainer)

    override fun getLayoutId(): Int {
        return R.layout.activity_picker_media
    }

    override fun init() {

        //点击关闭
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        //点击确定
        topBar.addRightTextButton("确定", R.id.top_bar_right_text).setOnClickListener { this@PickerMediaActivity.confirmSelection() }

        pickerMediaParameter = intent.getParcelableExtra<PickerMediaParameter>("PickerMediaOptions") ?: PickerMediaParameter()
        title = when (pickerMediaParameter.type) {
            1 -> "图片"
            2 -> "视频"
            else -> "音频"
        }
        topBar.setTitle("选择$title")

        //判断是否需要预选择
        val data = intent.getParcelableArrayListExtra<MediaModel>("PickerMedia")
        // A third argument holding the preselected items is passed only when the intent carried a
        // non-empty list under PickerMedia.
        adapter = if (data == null || data.isEmpty()) {
            PickerMediaAdapter(arrayListOf(), pickerMediaParameter.max)
        } else {
            PickerMediaAdapter(arrayListOf(), pickerMediaParameter.max, data)
        }
        //设置选择监听
        adapter.setOnSelectListener {
            // Runs when the adapter reports the limit; images are counted with 张 and the rest with
            // 个, so max 9 with type 1 gives 最多9张图片.
            val unit = if (pickerMediaParameter.type == 1) "张" else "个"
            showTip(topBar, "最多${pickerMediaParameter.max}${unit}${title}")
        }

        //初始化媒体列表
        recycler_picker_media.layoutManager = GridLayoutManager(this, 4)
        recycler_picker_media.adapter = adapter
        (recycler_picker_media.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        //申请权限
        val permissionRequest = Permissions.with(this)
        // Loading starts only from the callback below; a denial or a partial grant leads to the
        // empty view with a button to the permission page.
        permissionRequest.permission("android.permission.MANAGE_EXTERNAL_STORAGE")
        permissionRequest.request(object : OnPermissionCallback {
            override fun onGranted(permissions: List<String>, allGranted: Boolean) {
                if (allGranted) {
                    loadMediaByType()
                } else {
                    showPermissionDenied()
                }
            }

            override fun onDenied(permissions: List<String>, never: Boolean) {
                showPermissionDenied()
            }
        })

        showBannerAd(adContainer)
    }


    /**
     * 根据type判断是什么类型,并加载数据
     */
    private fun loadMediaByType() {
        // Uses the same mapping as the title in init, so the loaded kind matches the heading.
        when (pickerMediaParameter.type) {
            1 -> loadImages()
            2 -> loadVideos()
            else -> loadAudios()
        }
    }

    private fun loadImages() {
        MediaLoader.queryImages(this, object : MediaLoader.Callback {
            override fun onLoaded(medias: ArrayList<MediaModel>) {
                // Data is replaced before the empty state is checked, because updateEmptyState
                // reads itemCount.
                adapter.setData(medias)
                updateEmptyState()
            }
        })
    }

    private fun loadVideos() {
        MediaLoader.queryVideos(this, object : MediaLoader.Callback {
            override fun onLoaded(medias: ArrayList<MediaModel>) {
                adapter.setData(medias)
                updateEmptyState()
            }
        })
    }

    private fun loadAudios() {
        MediaLoader.queryAudios(this, object : MediaLoader.Callback {
            override fun onLoaded(medias: ArrayList<MediaModel>) {
                adapter.setData(medias)
                updateEmptyState()
            }
        })
    }

    private fun confirmSelection() {

        // An empty selection gets its own tip before the min check, so nothing is returned even
        // when min is 0.
        if (adapter.selected.isEmpty()) {
            showTip(topBar, "请选择${title}")
            return
        }

        val length = adapter.selected.size
        // For example, min 3 with 2 selected images shows 最少3张图片 and stays on the page.
        if (length < pickerMediaParameter.min) {
            //最少提示
            val unit = if (pickerMediaParameter.type == 1) "张" else "个"
            showTip(topBar, "最少${pickerMediaParameter.min}${unit}${title}")
            return
        }

        val intent = Intent()
        // The selection goes back under the same PickerMediaOptions key that was used to read the
        // parameters, with result code 1000.
        intent.putExtra("PickerMediaOptions", adapter.selected)
        setResult(1000, intent)
        finish()

    }

    private fun showPermissionDenied() {
        // The button opens the permission page; a grant made there is picked up in onPageResume
        // rather than through a callback.
        qmuiEmptyView.show(false, "未授予访问存储权限，无法访问本地${title}！", "", "去授权", View.OnClickListener {
            Permissions.startPermissionActivity(this, "android.permission.MANAGE_EXTERNAL_STORAGE")
        })
    }

    override fun onPageResume() {
        super.onPageResume()
        //检测是否已授予权限
        if (Permissions.isGranted(this, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            // Shows the loading state first; updateEmptyState later hides it or swaps in the none
            // text once the query returns.
            qmuiEmptyView.show(true, "正在加载...", null, null, null)
            loadMediaByType()
        }
    }

    /**更新empty状态*/
    private fun updateEmptyState() {
        // The list is only made visible here; an empty result leaves it as it is and shows 暂无 plus
        // the title.
        if (adapter.itemCount > 0) {
            qmuiEmptyView.hide()
            recycler_picker_media.visibility = View.VISIBLE
        } else {
            qmuiEmptyView.show(false, "暂无$title", null, null, null)
        }
    }

}
