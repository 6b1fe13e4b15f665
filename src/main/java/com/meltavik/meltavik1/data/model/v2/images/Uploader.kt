/*
 * Groups uuid, name and photoUri, all nullable; only photoUri may be omitted when constructing.
 */
package com.meltavik.meltavik1.data.model.v2.images

data class Uploader(
    val uuid: String?,
    val name: String?,
    val photoUri: String? = null
)
