/*
 * Identifies the user in an auth reply by id and user_type.
 */
package com.meltavik.meltavik1.data.model.v2.auth

data class User(
    val id: String,
    val user_type: String
)
