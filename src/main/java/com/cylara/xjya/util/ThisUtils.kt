/*
 * Holds a fixed list of watermark drawable ids.
 */
package com.cylara.xjya.util

import com.cylara.xjya.R

object ThisUtils {

    /** Watermark drawables offered by the editor; positions in its list index this one. */
    @JvmStatic
    fun getWatermark2(): List<Int> = listOf(R.mipmap.watermark_1, R.mipmap.watermark_2, R.mipmap.watermark_3)
}
