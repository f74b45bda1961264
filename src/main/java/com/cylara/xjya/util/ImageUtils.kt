/*
 * Merges bitmaps and saves results to the gallery.
 */
package com.cylara.xjya.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.media.MediaScannerConnection

object ImageUtils {

    /** A new mutable copy of base with overlay drawn over it, stretched to base's size. */
    @JvmStatic
    fun combineBitmap(base: Bitmap, overlay: Bitmap): Bitmap {
        // Copying into ARGB_8888 leaves base unchanged and gives a mutable bitmap that Canvas can
        // draw on.
        val result = base.copy(Bitmap.Config.ARGB_8888, true)
        // A null source rect draws all of overlay, scaled to fill the destination rect, so an
        // overlay of another size is stretched to base's size.
        Canvas(result).drawBitmap(overlay, null, Rect(0, 0, result.width, result.height), null)
        return result
    }

    /** Saves the bitmap as a picture and has the media scanner index it for the gallery. */
    @JvmStatic
    fun saveToGallery(context: Context, bitmap: Bitmap) {
        // When saveBitmap returns null, the method returns and the scanner is not called.
        val path = FileSaver.saveBitmap(context, bitmap) ?: return
        MediaScannerConnection.scanFile(context, arrayOf(path), null, null)
    }
}
