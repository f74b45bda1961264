/*
 * Shows media thumbnails and keeps a multi-selection that taps toggle. The selected list starts as
 * a copy of preselected, each tap adds or removes the tapped item, and the tapped row is redrawn
 * so its check mark follows the list. A caller reads selected when the user confirms.
 */
package com.cylara.xjya.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cylara.xjya.R
import com.cylara.xjya.entity.MediaModel

/**
 * Grid of media thumbnails. A tap toggles an item; at most max items can be selected, and a tap
 * past that calls the select listener instead.
 */
class PickerMediaAdapter(list: ArrayList<MediaModel>, private val max: Int, preselected: ArrayList<MediaModel>) :
    BaseQuickAdapter<MediaModel, BaseViewHolder>(R.layout.item_picker_media, list) {

    /**
     * Secondary constructor for callers with nothing preselected.
     */
    constructor(list: ArrayList<MediaModel>, max: Int) : this(list, max, arrayListOf())

    /**
     * Copying preselected means later taps never change the caller's list.
     */
    val selected = ArrayList<MediaModel>(preselected)

    private var onSelectListener: (() -> Unit)? = null

    init {
        // The listener is set once in init, so every adapter instance toggles on tap without any
        // setup by the caller.
        setOnItemClickListener { _, _, position -> toggle(position) }
    }

    fun setOnSelectListener(listener: () -> Unit) {
        onSelectListener = listener
    }

    fun setData(list: ArrayList<MediaModel>) = setList(list)

    private fun toggle(position: Int) {
        val item = getItem(position)
        // remove works by equals; MediaModel is a data class, so two entries with the same path
        // count as one selected item.
        if (!selected.remove(item)) {
            // With max 3 and three items selected, a tap on a fourth item adds nothing and only
            // calls the listener; a tap on a selected item still removes it.
            if (selected.size >= max) {
                onSelectListener?.invoke()
                return
            }
            selected.add(item)
        }
        // Only the tapped row is redrawn; when the limit is hit the method returns first and no
        // row is redrawn.
        notifyItemChanged(position)
    }

    override fun convert(holder: BaseViewHolder, item: MediaModel) {
        Glide.with(holder.itemView).load(item.path).into(holder.getView<ImageView>(R.id.iv_media))
        // The check mark is hidden when the item is not in selected; the lookup scans the whole
        // list for every row drawn.
        holder.setGone(R.id.iv_check, item !in selected)
    }
}
