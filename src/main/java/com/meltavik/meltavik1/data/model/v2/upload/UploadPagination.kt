/*
 * Holds the page counters returned with upload queries, and any of them may be null.
 */
package com.meltavik.meltavik1.data.model.v2.upload

import com.google.gson.annotations.SerializedName

/**
 * Pagination info for upload queries
 */
data class UploadPagination(
    @SerializedName("currentPage") val currentPage: Int?,
    @SerializedName("totalPages") val totalPages: Int?,
    @SerializedName("totalItems") val totalItems: Int?,
    @SerializedName("limit") val limit: Int?
) {
    /**
     * Missing counters count as 1: page 2 of 3 gives true, and a null totalPages gives false.
     */
    fun hasMorePages(): Boolean = (currentPage ?: 1) < (totalPages ?: 1)
}
