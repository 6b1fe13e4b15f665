package com.meltavik.meltavik1.data.model.v2.upload

import qd.b_2

/**
 * Upload response wrapper
 */
data class UploadResponse(
    @b_2("status") val status: String,
    @b_2("message") val message: String,
    @b_2("statusCode") val statusCode: Int,
    @b_2("data") val data: UploadData?
)
