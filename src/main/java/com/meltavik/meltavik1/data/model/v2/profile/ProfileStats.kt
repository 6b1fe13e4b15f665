/*
 * Groups four integer profile counters, and each one is zero unless it is passed in.
 */
package com.meltavik.meltavik1.data.model.v2.profile

data class ProfileStats(
    val totalUploads: Int = 0,
    val approvedUploads: Int = 0,
    val totalFavorites: Int = 0,
    val totalDownloadsReceived: Int = 0
)
