/*
 * Records size facts for the landscape and portrait variants, with the same five fields for each.
 */
package com.meltavik.meltavik1.data.model

data class ImageDetails(
    val landscape_file_size: String,
    val landscape_file_size_bytes: Int,
    val landscape_height: Int,
    val landscape_resolution: String,
    val landscape_width: Int,
    val portrait_file_size: String,
    val portrait_file_size_bytes: Int,
    val portrait_height: Int,
    val portrait_resolution: String,
    val portrait_width: Int
)
