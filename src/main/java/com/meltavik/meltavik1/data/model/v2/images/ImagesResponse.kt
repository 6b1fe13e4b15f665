/*
 * The outer response wrapper: the image page plus a message, a status string and a numeric status
 * code.
 */
package com.meltavik.meltavik1.data.model.v2.images

data class ImagesResponse(
    val data: Data,
    val message: String,
    val status: String,
    val statusCode: Int
)
