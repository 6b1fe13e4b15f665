/*
 * Carries a report on one wallpaper: the app and wallpaper UUIDs, a reason and detail text, which
 * Gson writes under these key names.
 */
package com.meltavik.meltavik1.data.model.v2.report

import com.google.gson.annotations.SerializedName

data class ReportRequest(
    @SerializedName("appUuid") val appUuid: String,
    @SerializedName("wallpaperUuid") val wallpaperUuid: String,
    @SerializedName("reason") val reason: String,
    @SerializedName("detail") val detail: String
)
