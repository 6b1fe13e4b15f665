/*
 * Holds file sizes, dimensions and resolution text for an image's portrait and landscape variants.
 */
package com.meltavik.meltavik1.data.model.v2.images

/**
 * Portrait fields are required, while every landscape field is nullable and defaults to null, so a
 * portrait-only image can be represented.
 */
data class ImageDetails(
    val landscape_file_size: Int? = null,
    val landscape_file_size_bytes: Int? = null,
    val landscape_height: Int? = null,
    val landscape_resolution: String? = null,
    val landscape_width: Int? = null,
    val portrait_file_size: Int,
    val portrait_file_size_bytes: Int,
    val portrait_height: Int,
    val portrait_resolution: String,
    val portrait_width: Int
)
