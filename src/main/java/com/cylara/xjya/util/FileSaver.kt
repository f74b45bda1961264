/*
 * Saves bitmaps as JPEG files under a fixed folder in the public Pictures directory.
 */
package com.cylara.xjya.util

import android.content.Context
import android.graphics.Bitmap
import android.os.Environment
import java.io.File
import java.io.FileOutputStream

object FileSaver {

    private const val FOLDER = "xjya"

    /**
     * Writes the bitmap as a JPEG under Pictures/FOLDER and returns its absolute path. A null
     * bitmap writes nothing and gives null.
     */
    @Suppress("DEPRECATION")
    @JvmStatic
    fun saveBitmap(context: Context, bitmap: Bitmap?): String? {
        if (bitmap == null) return null
        val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), FOLDER)
        // The return value of mkdirs is ignored, so a folder that already exists is fine.
        dir.mkdirs()
        // The name comes from the current time in milliseconds, so two saves in the same
        // millisecond would go to the same file.
        val file = File(dir, "IMG_${System.currentTimeMillis()}.jpg")
        // use closes the stream even if compress throws; quality 100 is the highest JPEG quality
        // setting.
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        return file.absolutePath
    }
}
