/*
 * Mirrors Category's fields but lists SubFeatured items and is not Parcelable.
 */
package com.meltavik.meltavik1.data.model.v2.home

data class Featured(
    val backgroundImage: String,
    val filterUuid: String,
    val name: String,
    val premium: Boolean? = null,
    val subFeatured: List<SubFeatured>,
    val uuid: String
)
