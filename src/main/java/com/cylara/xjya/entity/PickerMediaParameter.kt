/*
 * Carries picker options through an Intent as a Parcelable. picture and requestCode return the
 * same object so calls can be chained before it is put in an extra.
 */
package com.cylara.xjya.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * Options for the media picker. type: 1 images, 2 videos, anything else audio.
 */
class PickerMediaParameter(
    var type: Int = 1,
    var max: Int = 1,
    var min: Int = 1,
    var requestCode: Int = 0,
) : Parcelable {

    /**
     * Changes only the type; max, min and requestCode keep their values.
     */
    fun picture(): PickerMediaParameter {
        type = 1
        return this
    }

    fun requestCode(code: Int): PickerMediaParameter {
        requestCode = code
        return this
    }

    /**
     * The write order here must match the read order in createFromParcel, because Parcel values
     * are read back by position.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(type)
        dest.writeInt(max)
        dest.writeInt(min)
        dest.writeInt(requestCode)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PickerMediaParameter> {
            // Kotlin evaluates the arguments left to right, so they are read as type, max, min,
            // requestCode, matching writeToParcel.
            override fun createFromParcel(source: Parcel) =
                PickerMediaParameter(source.readInt(), source.readInt(), source.readInt(), source.readInt())

            override fun newArray(size: Int) = arrayOfNulls<PickerMediaParameter>(size)
        }
    }
}
