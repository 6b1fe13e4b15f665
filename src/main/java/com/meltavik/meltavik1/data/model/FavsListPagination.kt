/*
 * Current page number, total favourites and total page count for a paged favourites list.
 */
package com.meltavik.meltavik1.data.model

data class FavsListPagination(
    val current_page: Int,
    val total_favorites: Int,
    val total_pages: Int
)
