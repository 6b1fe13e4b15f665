/*
 * Home payload: categories, featured items, a cache key and support info.
 */
package com.meltavik.meltavik1.data.model.v2.home

data class Data(
    val categories: List<Category>,
    val featured: List<Featured>,
    val cacheKey: String,
    val support: Support
)
