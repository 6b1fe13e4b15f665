/*
 * Holds one favorited image keyed by uuid, with each property bound to its JSON key; dateAdded
 * defaults to construction time in milliseconds.
 */
package com.meltavik.meltavik1.data.model.room

import com.google.gson.annotations.SerializedName

data class FavoriteImagesV2(
    @SerializedName("uuid")
    val uuid: String,
    @SerializedName("fav")
    val fav: Int?,
    @SerializedName("sync")
    val sync: Int?,
    @SerializedName("dateAdded")
    val dateAdded: Long = System.currentTimeMillis()
)
