/*
 * Wraps an authentication reply: status, message and code around the token payload in data.
 */
package com.meltavik.meltavik1.data.model.v2.auth

data class AuthResponse(
    val data: Data,
    val message: String,
    val status: String,
    val statusCode: Int
)
