/*
 * Gson-mapped paging details for a favorites sync reply: page position, counts, page size and a
 * cursor.
 */
package com.meltavik.meltavik1.data.model.v2.sync

import com.google.gson.annotations.SerializedName

data class SyncFavsPagination(
    @SerializedName("currentPage")
    val currentPage: Int,

    @SerializedName("totalPages")
    val totalPages: Int,

    @SerializedName("totalItems")
    val totalItems: Int,

    @SerializedName("limit")
    val limit: Int,

    @SerializedName("cursor")
    val cursor: String?
)
