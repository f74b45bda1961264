/*
 * Gives list adapters a single selected position that starts at 0. select moves it and redraws the
 * old and new rows, and subclasses read current in convert to draw the selected row differently.
 */
package com.cylara.xjya.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * List with one selected item, the first at start.
 */
abstract class SelectAdapter<T>(layoutResId: Int, data: MutableList<T>) :
    BaseQuickAdapter<T, BaseViewHolder>(layoutResId, data) {

    /**
     * current is a position in the adapter's list, not an item, so it points at whatever item
     * later sits at that position if the data changes.
     */
    protected var current = 0

    fun getSelectedPosition() = current

    /** Returns true only when the selection moved; both changed items are redrawn. */
    fun select(position: Int): Boolean {
        if (position == current) return false
        val old = current
        current = position
        // Both rows must be redrawn: without the first call the old row would keep its selected
        // look, without the second the new row would not show it.
        notifyItemChanged(old)
        notifyItemChanged(position)
        return true
    }
}
