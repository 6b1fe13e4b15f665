/*
 * Immutable pair of access and refresh token strings, nested inside AuthTokens as its tokens
 * field.
 */
package com.meltavik.meltavik1.data.model

data class AccessTokens(
    val accessToken: String,
    val refreshToken: String
)
