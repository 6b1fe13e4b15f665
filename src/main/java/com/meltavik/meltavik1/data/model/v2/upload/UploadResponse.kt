package com.meltavik.meltavik1.data.model.v2.upload

import com.google.gson.annotations.SerializedName

/**
 * Upload response wrapper
 */
data class UploadResponse(
    @SerializedName("status") val status: String,
    @SerializedName("message") val message: String,
    @SerializedName("statusCode") val statusCode: Int,
    @SerializedName("data") val data: UploadData?
)
