/*
 * Holds a wallpaper total and a latest cache key that may be null.
 */
package com.meltavik.meltavik1.data.model.v2.home

data class NewContentData(
    val totalWallpapers: Int,
    val latestCacheKey: String?
)
