/*
 * Wraps one PublicProfileData together with a message, a status string and a numeric status code.
 */
package com.meltavik.meltavik1.data.model.v2.profile

data class PublicProfileResponse(
    val data: PublicProfileData,
    val message: String,
    val status: String,
    val statusCode: Int
)
