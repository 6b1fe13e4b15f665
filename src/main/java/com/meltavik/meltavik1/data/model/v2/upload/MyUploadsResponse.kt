/*
 * Gson envelope for the my-uploads reply: status, message and code, with the upload lists under
 * data.
 */
package com.meltavik.meltavik1.data.model.v2.upload

import com.google.gson.annotations.SerializedName

data class MyUploadsResponse(
    @SerializedName("status") val status: String,
    @SerializedName("message") val message: String,
    @SerializedName("statusCode") val statusCode: Int,
    @SerializedName("data") val data: MyUploadsData
)
