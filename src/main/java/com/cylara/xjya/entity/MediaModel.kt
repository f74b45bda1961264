/*
 * Wraps one media file path and can be passed between screens either as a Parcelable or inside a
 * Serializable ArrayList.
 */
package com.cylara.xjya.entity

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * One file from the media store. Parcelable for preselection extras, Serializable because the
 * picker returns its selection as an ArrayList extra.
 */
data class MediaModel(val path: String) : Parcelable, Serializable {

    /**
     * Only path is written, and createFromParcel reads it back the same way.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(path)

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MediaModel> {
            // A null string read from the parcel becomes an empty path.
            override fun createFromParcel(source: Parcel) = MediaModel(source.readString() ?: "")
            override fun newArray(size: Int) = arrayOfNulls<MediaModel>(size)
        }
    }
}
