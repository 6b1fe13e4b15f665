/*
 * Holds the issued access and refresh tokens, their expiry values, the token type and the user
 * they belong to.
 */
package com.meltavik.meltavik1.data.model.v2.auth

data class Data(
    val access_token: String,
    val expires_in: Int,
    val refresh_expires_in: Int,
    val refresh_token: String,
    val token_type: String,
    val user: User
)
