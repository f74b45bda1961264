/*
 * Shows a fixed palette of colour swatches, with the selection kept by SelectAdapter.
 */
package com.cylara.xjya.adapter

import android.graphics.Color
import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cylara.xjya.R

/**
 * Fixed palette of ten colours with one selected, white at start.
 */
class ColorAdapter : SelectAdapter<Int>(
    R.layout.item_color,
    mutableListOf(
        Color.WHITE, Color.BLACK, 0xFFF44336.toInt(), 0xFFFF9800.toInt(), 0xFFFFEB3B.toInt(),
        0xFF4CAF50.toInt(), 0xFF00BCD4.toInt(), 0xFF2196F3.toInt(), 0xFF9C27B0.toInt(), 0xFFE91E63.toInt(),
    ),
) {
    override fun convert(holder: BaseViewHolder, item: Int) {
        val view = holder.getView<View>(R.id.iv_color)
        view.setBackgroundColor(item)
        // The selected swatch is drawn full size, the others shrunk.
        val scale = if (holder.layoutPosition == current) 1f else 0.7f
        // Scaling changes only how the swatch is drawn, not its layout size, so the grid spacing
        // stays the same for selected and unselected swatches.
        view.scaleX = scale
        view.scaleY = scale
    }
}
