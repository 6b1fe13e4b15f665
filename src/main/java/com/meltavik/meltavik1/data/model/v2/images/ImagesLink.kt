/*
 * Groups an image's links by orientation; portrait is required, landscape is nullable and defaults
 * to null.
 */
package com.meltavik.meltavik1.data.model.v2.images

data class ImagesLink(
    // Optional
    val landscape: List<Landscape>? = null,
    val portrait: List<Portrait>
)
