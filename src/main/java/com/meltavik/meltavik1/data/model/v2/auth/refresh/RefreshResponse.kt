/*
 * Wraps refresh Data with a message, status text and numeric code.
 */
package com.meltavik.meltavik1.data.model.v2.auth.refresh

data class RefreshResponse(
    val data: Data,
    val message: String,
    val status: String,
    val statusCode: Int
)
