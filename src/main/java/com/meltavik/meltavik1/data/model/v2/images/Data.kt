/*
 * Pairs one page of images with the pagination details that come with it.
 */
package com.meltavik.meltavik1.data.model.v2.images

data class Data(
    val images: List<Image>,
    val pagination: Pagination
)
