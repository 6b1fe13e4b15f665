package com.meltavik.meltavik1.data.model.room

import com.google.gson.annotations.SerializedName as b_2

/**
 * picid is non-null and used for matching; fav and sync may be null.
 */
data class FavouriteImages(
    @b_2("picid") val picid: Int,
    @b_2("fav") val fav: Int?,
    @b_2("sync") val sync: Int?
)
