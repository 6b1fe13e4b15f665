/*
 * Gson maps the delete-upload reply's status, message and status code into this class.
 */
package com.meltavik.meltavik1.data.model.v2.upload

import com.google.gson.annotations.SerializedName

data class DeleteUploadResponse(
    @SerializedName("status") val status: String,
    @SerializedName("message") val message: String,
    @SerializedName("statusCode") val statusCode: Int
)
