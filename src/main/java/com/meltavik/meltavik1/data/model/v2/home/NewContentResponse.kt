/*
 * Pairs a status string with its NewContentData payload.
 */
package com.meltavik.meltavik1.data.model.v2.home

data class NewContentResponse(
    val status: String,
    val data: NewContentData
)
