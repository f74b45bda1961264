/*
 * Shows a two-column staggered grid of pictures parsed from the bundled meishi.json asset, and
 * opens WallpaperImageActivity with the tapped item's img. init must call loadWallpapers, then
 * generateItemHeights, then setupRecycler. The heights are sized from the parsed list, and each
 * bound cell looks up its height by adapter position. The random heights give the grid its uneven
 * waterfall look, and a scroll listener asks the layout manager to reassign spans near the top.
 */
package com.cylara.xjya.activity

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cylara.xjya.R
import com.cylara.xjya.ResIds
import com.cylara.xjya.base.ActivityBase
import com.cylara.xjya.entity.MeiShiModel
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import org.jetbrains.anko.startActivity
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

class WallpaperActivity : ActivityBase() {

    private var wallpapers: ArrayList<MeiShiModel> = ArrayList()
    /**
     * Pixel heights indexed by adapter position and fixed once at start, so a cell keeps the same
     * height each time it is rebound while scrolling.
     */
    private var mHeight = arrayListOf<Int>()

    private val topBar: QMUITopBarLayout get() = findViewById(ResIds.topBar)
    private val recycler_view: RecyclerView get() = findViewById(ResIds.recycler_view)
    private val adContainer: FrameLayout get() = findViewById(ResIds.adContainer)

    override fun getLayoutId(): Int {
        return R.layout.activity_wallpaper
    }

    override fun init() {

        topBar.setTitle("壁纸")
        topBar.addLeftBackImageButton().setOnClickListener { onBackPressed() }
        loadWallpapers()
        generateItemHeights()
        setupRecycler()

        showBannerAd(adContainer)
    }

    // 初始化随机高度列表
    private fun generateItemHeights() {
        for (i in 0..wallpapers.size) {
            // Math.random returns a value in [0,1), so each height falls in 300..699; for example,
            // 0.5 gives 500.
            mHeight.add((300 + Math.random() * 400).toInt())
        }
    }

    /**
     * Subclassing TypeToken keeps the generic ArrayList<MeiShiModel> type at runtime, so Gson
     * builds the elements as MeiShiModel.
     */
    class MeiShiListTypeToken : TypeToken<ArrayList<MeiShiModel>?>()

    private fun loadWallpapers() {
        val buffer = StringBuilder()
        try {
            val inputStreamReader = InputStreamReader(assets.open("meishi.json"))
            // use closes the reader when done; lines are joined without separators, which JSON
            // parsing does not need.
            BufferedReader(inputStreamReader).use { bufferedReader ->
                var str: String?
                while (bufferedReader.readLine().also { str = it } != null) {
                    buffer.append(str)
                }
            }
        } catch (e: IOException) {

        }
        val gson = Gson()
        wallpapers = gson.fromJson(buffer.toString(), MeiShiListTypeToken().type)
    }

    private fun setupRecycler() {

        val adapter = object : BaseQuickAdapter<MeiShiModel, BaseViewHolder>(R.layout.item_wallpaper, wallpapers) {
            override fun convert(holder: BaseViewHolder, item: MeiShiModel) {
                val iv_image = holder.getView<ImageView>(R.id.iv_image)
                val params = iv_image.layoutParams as ConstraintLayout.LayoutParams
                // The height is set before Glide loads, so centerCrop fills a box of the
                // preassigned size.
                params.height = mHeight[holder.adapterPosition]
                iv_image.layoutParams = params
                Glide.with(context)
                    .load(item.img)
                    .centerCrop()
                    .into(iv_image)
            }
        }


        //点击事件
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(i_adapter: BaseQuickAdapter<*, *>, i_view: View, i_pos: Int) {
                val data = adapter.getItem(i_pos)
                // Only the image address is passed, under the IMAGE key.
                this@WallpaperActivity.startActivity<WallpaperImageActivity>("IMAGE" to data.img)
            }
        })

        //初始化列表
        recycler_view.adapter = adapter
        recycler_view.setHasFixedSize(true)
        recycler_view.itemAnimator = null

        //初始化瀑布流布局管理器
        val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        // GAP_HANDLING_NONE stops the manager from moving items between columns on its own to
        // close gaps; the scroll listener below does that at a chosen point instead.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE)
        recycler_view.layoutManager = layoutManager

        //添加滚动监听
        recycler_view.addOnScrollListener(WallpaperScrollListener(layoutManager))

    }

    class WallpaperScrollListener(private val manager: StaggeredGridLayoutManager) : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            // Two slots, one per column, matching the span count of 2 set in setupRecycler.
            val positions = IntArray(2)
            manager.findFirstCompletelyVisibleItemPositions(positions)
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // When scrolling stops with item 1 as the first fully visible item in either
                // column, span assignments are dropped and recomputed on the next layout.
                if (positions[0] == 1 || positions[1] == 1) {
                    manager.invalidateSpanAssignments()
                }
            }
        }
    }

}
