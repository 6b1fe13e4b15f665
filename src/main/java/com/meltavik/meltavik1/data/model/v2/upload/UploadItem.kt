package com.meltavik.meltavik1.data.model.v2.upload

import com.meltavik.meltavik1.data.model.v2.images.ImageDetails
import com.meltavik.meltavik1.data.model.v2.images.ImagesLink

import qd.b_2

/**
 * Individual upload item from API
 */
data class UploadItem(
    @b_2("uuid") val uuid: String,
    @b_2("status") val itemStatus: String?,
    @b_2("fullPath") val fullPath: String?,
    @b_2("thumbPath") val thumbPath: String?,
    @b_2("imageDir") val imageDir: String?,
    @b_2("imageFile") val imageFile: String?,
    @b_2("imageWidth") val imageWidth: Int?,
    @b_2("imageHeight") val imageHeight: Int?,
    @b_2("imageVariant") val imageVariant: String?,
    @b_2("views") val views: Int?,
    @b_2("createdAt") val createdAt: String?,
    @b_2("rejectionReason") val rejectionReason: String?,
    @b_2("categories") val categories: List<String>?,
    @b_2("suggestedCategories") val suggestedCategories: List<String>?,
    @b_2("tags") val tags: List<String>?,
    @b_2("suggestedTags") val suggestedTags: List<String>?,
    @b_2("appViews") val appViews: Int?,
    @b_2("appDownloads") val appDownloads: Int?,
    @b_2("appSets") val appSets: Int?,
    @b_2("originalUrl") val originalUrl: String?,
    @b_2("images_links") val imagesLinks: List<ImagesLink>? = null,
    @b_2("image_details") val imageDetails: ImageDetails? = null
) {
    /**
     * Convert to UserUpload for display
     */
    fun toUserUpload(fallbackStatus: String): UserUpload {
        // Construct full image URL from path
        val fullImageUrl = when {
            fullPath != null -> "https://api.gallery.example$fullPath"
            // Used only when both parts are present; if neither form is complete, the URL and the
            // thumbnail fallback are null.
            imageDir != null && imageFile != null -> "https://api.gallery.example$imageDir/$imageFile"
            else -> null
        }
        
        // Construct thumbnail URL (use thumbPath or fallback to full image)
        val thumbUrl = thumbPath ?: fullImageUrl

        // A non-null list on the item wins over the suggested one even when empty; suggestions
        // fill in only for null. A null status takes the caller's fallback.
        return UserUpload(
            uuid = uuid,
            status = itemStatus ?: fallbackStatus,
            categories = categories ?: suggestedCategories,
            tags = tags ?: suggestedTags,
            thumbUrl = thumbUrl,
            fullUrl = fullImageUrl,
            createdAt = createdAt,
            rejectionReason = rejectionReason,
            appViews = appViews,
            appDownloads = appDownloads,
            appSets = appSets,
            originalUrl = originalUrl,
            imagesLinks = imagesLinks,
            imageDetails = imageDetails
        )
    }
}
