/*
 * Groups four string variants of one landscape item, distinguished by field suffix.
 */
package com.meltavik.meltavik1.data.model

data class Landscape(
    val landscape_1920: String,
    val landscape_300: String,
    val landscape_3840: String,
    val landscape_org: String,
)
