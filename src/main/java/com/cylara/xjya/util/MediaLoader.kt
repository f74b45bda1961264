/*
 * Queries the media store for image, video or audio file paths, sorted by date added. The results
 * go to a Callback with two onLoaded overloads, one for the newest image alone and one for a whole
 * list.
 */
package com.cylara.xjya.util

import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import com.cylara.xjya.entity.MediaModel

/**
 * Reads media files from the media store, newest first. Runs on the calling thread.
 */
object MediaLoader {

    /**
     * Both methods have empty default bodies, so a caller overrides only the one it expects to
     * receive.
     */
    interface Callback {
        fun onLoaded(latest: MediaModel) {}
        fun onLoaded(medias: ArrayList<MediaModel>) {}
    }

    /** Hands the newest image to the callback; nothing is called when there is none. */
    fun load(context: Context, callback: Callback) {
        // Loads the whole image list and then keeps only the first, newest entry.
        query(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).firstOrNull()?.let { callback.onLoaded(it) }
    }

    fun queryImages(context: Context, callback: Callback) =
        callback.onLoaded(query(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI))

    fun queryVideos(context: Context, callback: Callback) =
        callback.onLoaded(query(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI))

    fun queryAudios(context: Context, callback: Callback) =
        callback.onLoaded(query(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI))

    @Suppress("DEPRECATION")
    private fun query(context: Context, uri: Uri): ArrayList<MediaModel> {
        val list = ArrayList<MediaModel>()
        // Column 1 is DATA, the file path; _ID is selected but never read.
        val columns = arrayOf(MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA)
        val order = MediaStore.MediaColumns.DATE_ADDED + " DESC"
        // A null cursor gives an empty list; use closes the cursor even if reading throws.
        context.contentResolver.query(uri, columns, null, null, order)?.use { cursor ->
            while (cursor.moveToNext()) {
                // Rows with a null path are skipped instead of producing a MediaModel.
                cursor.getString(1)?.let { list.add(MediaModel(it)) }
            }
        }
        return list
    }
}
