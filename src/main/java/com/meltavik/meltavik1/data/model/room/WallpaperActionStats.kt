/*
 * Records one action on one wallpaper; id and sync default to 0, and timestamp to creation time in
 * milliseconds.
 */
package com.meltavik.meltavik1.data.model.room

data class WallpaperActionStats(
    val id: Long = 0,
    val wallpaperUuid: String,
    val action: String,
    val sync: Int = 0,
    val timestamp: Long = System.currentTimeMillis()
)
