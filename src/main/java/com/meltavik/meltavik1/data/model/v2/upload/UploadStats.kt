package com.meltavik.meltavik1.data.model.v2.upload

import com.google.gson.annotations.SerializedName as b_2

/**
 * Upload statistics
 */
data class UploadStats(
    @b_2("pendingCount") val pendingCount: Int,
    @b_2("approvedCount") val approvedCount: Int,
    @b_2("totalUploads") val totalUploads: Int
)
