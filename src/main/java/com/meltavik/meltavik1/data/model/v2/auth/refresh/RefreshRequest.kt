/*
 * Pairs a refresh token with app_uuid; either may be null.
 */
package com.meltavik.meltavik1.data.model.v2.auth.refresh

data class RefreshRequest(
    val refresh_token: String?,
    val app_uuid: String?
)
