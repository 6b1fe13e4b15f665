/*
 * Describes a single image entry: author and uploader details, categories, tags, size details and
 * per-orientation link lists.
 */
package com.meltavik.meltavik1.data.model.v2.images

/**
 * The uploader and the three app counters are nullable; the counters default to null when not
 * supplied, so readers must handle their absence.
 */
data class Image(
    val authorLink: String,
    val authorName: String,
    val categories: List<String>,
    val image_details: ImageDetails,
    val images_links: List<ImagesLink>,
    val imported: Boolean,
    val importedFrom: String,
    val landscape: Int,
    val picid: Int,
    val picname: String,
    val portrait: Int,
    val premium: Boolean,
    val tags: List<String>,
    val uploader: Uploader?,
    val uuid: String,
    // Optional fields
    val appViews: Int? = null,
    val appDownloads: Int? = null,
    val appSets: Int? = null
)
