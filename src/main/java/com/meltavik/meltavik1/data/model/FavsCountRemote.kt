/*
 * Status string paired with an integer total count of favourites.
 */
package com.meltavik.meltavik1.data.model

data class FavsCountRemote(
    val status: String,
    val totalFavs: Int
)
