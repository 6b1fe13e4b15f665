/*
 * Pairs a list of images with a message string and a status flag.
 */
package com.meltavik.meltavik1.data.model

data class Images(
    val images: List<Image>,
    val message: String,
    val status: Boolean
)
