/*
 * One favourites page: a list of integers, its FavsListPagination details and a status string.
 */
package com.meltavik.meltavik1.data.model

data class FavsListRemote(
    val favorites: List<Int>,
    val pagination: FavsListPagination,
    val status: String
)
