/*
 * Gson-mapped reply to a stats request, holding status text, a message and a numeric status code.
 */
package com.meltavik.meltavik1.data.model.v2.stats

import com.google.gson.annotations.SerializedName

data class StatsResponse(
    @SerializedName("status")
    val status: String,

    @SerializedName("message")
    val message: String,

    @SerializedName("statusCode")
    val statusCode: Int
)
