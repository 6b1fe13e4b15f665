/*
 * Payload of a favorites sync reply: a uuid list, lastSynced kept as raw text, and paging details.
 */
package com.meltavik.meltavik1.data.model.v2.sync

import com.google.gson.annotations.SerializedName

data class SyncFavsData(
    @SerializedName("uuids")
    val uuids: List<String>,

    @SerializedName("lastSynced")
    val lastSynced: String,

    @SerializedName("pagination")
    val pagination: SyncFavsPagination
)
