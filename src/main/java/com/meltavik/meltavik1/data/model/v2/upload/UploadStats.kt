package com.meltavik.meltavik1.data.model.v2.upload

import com.google.gson.annotations.SerializedName

/**
 * Upload statistics
 */
data class UploadStats(
    @SerializedName("pendingCount") val pendingCount: Int,
    @SerializedName("approvedCount") val approvedCount: Int,
    @SerializedName("totalUploads") val totalUploads: Int
)
