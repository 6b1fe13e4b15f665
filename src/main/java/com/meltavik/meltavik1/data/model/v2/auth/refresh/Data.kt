/*
 * Carries the refreshed access and refresh tokens, their lifetimes, type and user.
 */
package com.meltavik.meltavik1.data.model.v2.auth.refresh

data class Data(
    val access_token: String,
    val expires_in: Int,
    val refresh_expires_in: Int,
    val refresh_token: String,
    val token_type: String,
    val user: User
)
