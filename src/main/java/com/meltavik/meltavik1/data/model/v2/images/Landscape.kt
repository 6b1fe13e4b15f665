/*
 * Holds one string per landscape size key; each field is nullable and defaults to null, so any
 * subset can be left out.
 */
package com.meltavik.meltavik1.data.model.v2.images

data class Landscape(
    val landscape_1920: String? = null,
    val landscape_1080: String? = null,
    val landscape_300: String? = null,
    val landscape_3840: String?  = null,
    val landscape_org: String? = null
)
