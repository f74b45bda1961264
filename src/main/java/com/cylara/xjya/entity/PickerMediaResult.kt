package com.cylara.xjya.entity

/**
 * What the picker hands back: isPicker is false when nothing was confirmed.
 */
class PickerMediaResult(val isPicker: Boolean, val resultData: ArrayList<MediaModel>)
