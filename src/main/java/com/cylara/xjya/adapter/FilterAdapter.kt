/*
 * Lists filter labels, taking a mutable copy of the given list, with the selection kept by
 * SelectAdapter.
 */
package com.cylara.xjya.adapter

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cylara.xjya.R
import lib.camera.core.module.filter.type.FilterType

/**
 * Row of filter names with one selected, the first at start.
 */
class FilterAdapter(list: List<FilterType>) :
    SelectAdapter<FilterType>(R.layout.item_filter, list.toMutableList()) {
    override fun convert(holder: BaseViewHolder, item: FilterType) {
        holder.setText(R.id.tv_name, item.label)
        // The selected label is drawn in a fixed highlight colour and every other label in the
        // text_main colour resource; select redraws both rows so the highlight moves.
        holder.setTextColor(R.id.tv_name, if (holder.layoutPosition == current) 0xFFFFC107.toInt()
            else ContextCompat.getColor(context, R.color.text_main))
    }
}
