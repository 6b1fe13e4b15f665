/*
 * Mirrors the reply to an account deletion, with each property bound by annotation to a JSON key
 * of the same name.
 */
package com.meltavik.meltavik1.data.model.v2.auth

import com.google.gson.annotations.SerializedName

data class DeleteAccountResponse(
    @SerializedName("status")
    val status: String,
    @SerializedName("data")
    val data: Map<String, Any>,
    @SerializedName("message")
    val message: String,
    @SerializedName("statusCode")
    val statusCode: Int
)
