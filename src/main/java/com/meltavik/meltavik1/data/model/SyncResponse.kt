/*
 * Holds a sync reply with its status text, a message and an integer favourites total.
 */
package com.meltavik.meltavik1.data.model

data class SyncResponse(
    val status: String,
    val message: String,
    val totalFavs: Int
)
