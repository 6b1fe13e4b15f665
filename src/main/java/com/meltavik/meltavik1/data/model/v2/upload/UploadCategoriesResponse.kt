/*
 * Gson envelope for the upload-categories reply: status, message and code, with the category names
 * under data.
 */
package com.meltavik.meltavik1.data.model.v2.upload

import com.google.gson.annotations.SerializedName

data class UploadCategoriesResponse(
    @SerializedName("status") val status: String,
    @SerializedName("message") val message: String,
    @SerializedName("statusCode") val statusCode: Int,
    @SerializedName("data") val data: UploadCategoriesData
)
