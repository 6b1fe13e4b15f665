/*
 * Holds five portrait size strings; unlike Landscape, every field is required and non-null.
 */
package com.meltavik.meltavik1.data.model.v2.images

data class Portrait(
    val portrait_1080: String,
    val portrait_720: String,
    val portrait_2000: String,
    val portrait_300: String,
    val portrait_org: String
)
