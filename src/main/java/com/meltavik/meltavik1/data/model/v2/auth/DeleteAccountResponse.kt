package com.meltavik.meltavik1.data.model.v2.auth

import com.google.gson.annotations.SerializedName as b_2

/**
 * data is an untyped String-to-Any map, so callers must check each value's type before using it.
 */
data class DeleteAccountResponse(
    @b_2("status")
    val status: String,
    @b_2("data")
    val data: Map<String, Any>,
    @b_2("message")
    val message: String,
    @b_2("statusCode")
    val statusCode: Int
)
