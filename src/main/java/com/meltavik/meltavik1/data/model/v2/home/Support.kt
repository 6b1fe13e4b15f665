/*
 * Holds a minimum supported version number and a store URL string.
 */
package com.meltavik.meltavik1.data.model.v2.home

data class Support(
    val minimum_version_supported: Int,
    val store_url: String
)
