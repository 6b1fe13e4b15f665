/*
 * Describes one picture through author, category, tags, numeric ids, landscape and portrait
 * values, size details and link groups.
 */
package com.meltavik.meltavik1.data.model

data class Image(
    val author: String,
    val author_link: String,
    val catname: String,
    val image_details: ImageDetails,
    val images_links: List<ImagesLink>,
    val landscape: Int,
    val picid: Int,
    val picname: String,
    val portrait: Int,
    val tags: String,
    val uploader_id: Int
)
