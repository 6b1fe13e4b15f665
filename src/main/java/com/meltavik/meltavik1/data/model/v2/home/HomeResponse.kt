/*
 * Pairs a Data payload with a message, status text and numeric status code.
 */
package com.meltavik.meltavik1.data.model.v2.home

data class HomeResponse(
    val data: Data,
    val message: String,
    val status: String,
    val statusCode: Int
)
