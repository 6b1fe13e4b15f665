/*
 * Gson request body that sends an app uuid with two uuid lists, one of favorites and one of
 * unfavorites.
 */
package com.meltavik.meltavik1.data.model.v2.sync

import com.google.gson.annotations.SerializedName

data class SyncFavsRequest(
    @SerializedName("appUuid")
    val appUuid: String,

    @SerializedName("favorites")
    val favorites: List<String>,

    @SerializedName("unfavorites")
    val unfavorites: List<String>
)
