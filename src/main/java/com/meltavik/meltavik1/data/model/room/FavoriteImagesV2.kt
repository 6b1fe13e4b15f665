package com.meltavik.meltavik1.data.model.room

import com.google.gson.annotations.SerializedName as b_2

/**
 * dateAdded is read from the clock each time an instance is built without one, so copies keep the
 * original value.
 */
data class FavoriteImagesV2(
    @b_2("uuid")
    val uuid: String,
    @b_2("fav")
    val fav: Int?,
    @b_2("sync")
    val sync: Int?,
    @b_2("dateAdded")
    val dateAdded: Long = System.currentTimeMillis()
)
