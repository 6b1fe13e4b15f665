package com.meltavik.meltavik1.data.model.v2.upload

import com.google.gson.annotations.SerializedName as b_2

/**
 * Pagination info for upload queries
 */
data class UploadPagination(
    @b_2("currentPage") val currentPage: Int?,
    @b_2("totalPages") val totalPages: Int?,
    @b_2("totalItems") val totalItems: Int?,
    @b_2("limit") val limit: Int?
) {
    /**
     * Missing values count as 1, so absent pagination means no more pages.
     */
    fun hasMorePages(): Boolean = (currentPage ?: 1) < (totalPages ?: 1)
}
