/*
 * Links the picker screen to the Activity Result API. createIntent puts the options into an extra,
 * and parseResult reads the selection back from the same key, counting it only with result code
 * 1000.
 */
package com.cylara.xjya.view

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.cylara.xjya.activity.PickerMediaActivity
import com.cylara.xjya.entity.MediaModel
import com.cylara.xjya.entity.PickerMediaParameter
import com.cylara.xjya.entity.PickerMediaResult

/**
 * Opens PickerMediaActivity. Both the options and the returned selection use the key
 * "PickerMediaOptions"; a selection counts only with result code 1000.
 */
class PickerMediaContract : ActivityResultContract<PickerMediaParameter, PickerMediaResult>() {

    /**
     * PickerMediaParameter is Parcelable, so it travels in the Intent as a Parcelable extra.
     */
    override fun createIntent(context: Context, input: PickerMediaParameter): Intent =
        Intent(context, PickerMediaActivity::class.java).putExtra("PickerMediaOptions", input)

    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    override fun parseResult(resultCode: Int, intent: Intent?): PickerMediaResult {
        // as? gives null when the intent is null, the extra is missing or the value is not an
        // ArrayList.
        val list = intent?.getSerializableExtra("PickerMediaOptions") as? ArrayList<MediaModel>
        // A result such as RESULT_CANCELED, or code 1000 with no list, gives isPicker false and an
        // empty list, so callers never get null.
        return if (resultCode == 1000 && list != null) {
            PickerMediaResult(true, list)
        } else {
            PickerMediaResult(false, arrayListOf())
        }
    }
}
