/*
 * Identifies the refreshed user by id and user_type, both non-null strings.
 */
package com.meltavik.meltavik1.data.model.v2.auth.refresh

data class User(
    val id: String,
    val user_type: String
)
