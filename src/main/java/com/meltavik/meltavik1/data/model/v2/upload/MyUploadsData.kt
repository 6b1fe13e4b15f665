/*
 * Gson fills these nullable fields from the my-uploads payload, and getAllUploads merges the two
 * upload lists into one.
 */
package com.meltavik.meltavik1.data.model.v2.upload

import com.google.gson.annotations.SerializedName

data class MyUploadsData(
    @SerializedName("pending") val pending: List<UploadItem>?,
    @SerializedName("approved") val approved: List<UploadItem>?,
    @SerializedName("stats") val stats: UploadStats?,
    @SerializedName("pagination") val pagination: UploadPagination?
) {
    /**
     * Combine pending and approved uploads into a single list
     */
    fun getAllUploads(): List<UserUpload> {
        // Each item is tagged with the status of its list, and a null list adds nothing, so
        // pending items come before approved ones.
        val pendingUploads = pending?.map { it.toUserUpload("pending") } ?: emptyList()
        val approvedUploads = approved?.map { it.toUserUpload("approved") } ?: emptyList()
        return pendingUploads + approvedUploads
    }
}
