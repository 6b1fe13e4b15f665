/*
 * One favourite-image row whose Gson field names match its properties; fav and sync can be null.
 */
package com.meltavik.meltavik1.data.model.room

import com.google.gson.annotations.SerializedName

data class FavouriteImages(
    @SerializedName("picid") val picid: Int,
    @SerializedName("fav") val fav: Int?,
    @SerializedName("sync") val sync: Int?
)
