/*
 * Carries the authentication request body; every field is nullable, so any may be absent.
 */
package com.meltavik.meltavik1.data.model.v2.auth

data class AuthRequest(
    val user_type: String?,
    val token: String?,
    val app_uuid: String?
)
