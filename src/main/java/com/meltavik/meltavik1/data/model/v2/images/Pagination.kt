/*
 * Carries the page position and counts as four required integers, none nullable or defaulted.
 */
package com.meltavik.meltavik1.data.model.v2.images

data class Pagination(
    val currentPage: Int,
    val limit: Int,
    val totalItems: Int,
    val totalPages: Int
)
