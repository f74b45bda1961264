/*
 * Shows the watermark drawables from ThisUtils.getWatermark2 as images, in that list's order, so a
 * tapped position indexes the same list.
 */
package com.cylara.xjya.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cylara.xjya.R
import com.cylara.xjya.util.ThisUtils

/**
 * Grid of the watermark drawables, in the order of ThisUtils.getWatermark2().
 */
class WatermarkAdapter :
    BaseQuickAdapter<Int, BaseViewHolder>(R.layout.item_watermark, ThisUtils.getWatermark2().toMutableList()) {

    override fun convert(holder: BaseViewHolder, item: Int) {
        // Each item is a drawable resource id, drawn directly into the row's image view.
        holder.setImageResource(R.id.iv_watermark, item)
    }
}
