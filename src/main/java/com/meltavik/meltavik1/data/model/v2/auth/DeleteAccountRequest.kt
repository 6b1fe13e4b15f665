/*
 * Asks to delete the account tied to app_uuid; deleteWallpapers is true unless passed false.
 */
package com.meltavik.meltavik1.data.model.v2.auth

data class DeleteAccountRequest(
    val app_uuid: String,
    val deleteWallpapers: Boolean = true
)
