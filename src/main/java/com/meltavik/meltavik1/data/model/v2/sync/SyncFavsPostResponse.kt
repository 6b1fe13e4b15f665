/*
 * Gson-mapped acknowledgement with status text, a message and a numeric status code, the same
 * shape as StatsResponse.
 */
package com.meltavik.meltavik1.data.model.v2.sync

import com.google.gson.annotations.SerializedName

data class SyncFavsPostResponse(
    @SerializedName("status")
    val status: String,

    @SerializedName("message")
    val message: String,

    @SerializedName("statusCode")
    val statusCode: Int
)
