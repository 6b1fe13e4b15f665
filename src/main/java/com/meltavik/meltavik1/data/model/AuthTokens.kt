/*
 * Status, message and account type strings wrapped around one nested AccessTokens pair.
 */
package com.meltavik.meltavik1.data.model

data class AuthTokens(
    val status: String,
    val message: String,
    val account_type: String,
    val tokens: AccessTokens
)
