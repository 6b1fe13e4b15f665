/*
 * A plain six-field record like SubCategory, but keyed by featuredUuid and without Parcelable
 * support.
 */
package com.meltavik.meltavik1.data.model.v2.home

data class SubFeatured(
    val backgroundImage: String,
    val featuredUuid: String,
    val filterUuid: String,
    val name: String,
    val premium: Boolean,
    val uuid: String
)
