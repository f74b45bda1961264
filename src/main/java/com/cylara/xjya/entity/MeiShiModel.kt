package com.cylara.xjya.entity

/**
 * One wallpaper entry of assets/meishi.json, filled by Gson.
 */
class MeiShiModel(var img: String? = null)
