/*
 * Gson-mapped record of one action string reported against one wallpaper uuid.
 */
package com.meltavik.meltavik1.data.model.v2.stats

import com.google.gson.annotations.SerializedName

data class StatsAction(
    @SerializedName("wallpaperUuid")
    val wallpaperUuid: String,

    @SerializedName("action")
    val action: String
)
