/*
 * Divides with BigDecimal and HALF_UP rounding instead of double arithmetic; a v2 of zero makes
 * BigDecimal.divide throw ArithmeticException.
 */
package com.cylara.xjya.util

import java.math.BigDecimal
import java.math.RoundingMode

object BigDecimalUtil {

    /** v1 / v2 rounded half up to scale decimals, e.g. div(128, 255, 1) = 0.5. */
    @JvmStatic
    fun div(v1: Int, v2: Int, scale: Int): Double =
        BigDecimal(v1).divide(BigDecimal(v2), scale, RoundingMode.HALF_UP).toDouble()
}
