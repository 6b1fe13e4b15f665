/*
 * Holds a user's public profile, where display name, avatar and bio may be null, and badges and
 * stats default to empty and zero values.
 */
package com.meltavik.meltavik1.data.model.v2.profile

data class PublicProfileData(
    val userId: String,
    val username: String,
    val displayName: String?,
    val avatarUrl: String?,
    val bio: String?,
    val badges: List<String> = emptyList(),
    val stats: ProfileStats = ProfileStats()
)
