/*
 * Gson-mapped favorites sync reply that wraps a SyncFavsData payload with status, message and
 * status code.
 */
package com.meltavik.meltavik1.data.model.v2.sync

import com.google.gson.annotations.SerializedName

data class SyncFavsResponse(
    @SerializedName("status")
    val status: String,

    @SerializedName("data")
    val data: SyncFavsData,

    @SerializedName("message")
    val message: String,

    @SerializedName("statusCode")
    val statusCode: Int
)
