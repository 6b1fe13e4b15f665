/*
 * Holds one upload record as the API returns it (mapped by Gson field names) and turns it into a
 * UserUpload for display. toUserUpload makes the full image URL by putting a fixed host in front
 * of fullPath, or of imageDir and imageFile. The thumbnail is thumbPath, or that full URL when
 * thumbPath is null. A null status takes the caller's fallback, and null categories or tags take
 * the suggested lists.
 */
package com.meltavik.meltavik1.data.model.v2.upload

import com.meltavik.meltavik1.data.model.v2.images.ImageDetails
import com.meltavik.meltavik1.data.model.v2.images.ImagesLink

import com.google.gson.annotations.SerializedName

/**
 * Individual upload item from API
 */
data class UploadItem(
    @SerializedName("uuid") val uuid: String,
    @SerializedName("status") val itemStatus: String?,
    @SerializedName("fullPath") val fullPath: String?,
    @SerializedName("thumbPath") val thumbPath: String?,
    @SerializedName("imageDir") val imageDir: String?,
    @SerializedName("imageFile") val imageFile: String?,
    @SerializedName("imageWidth") val imageWidth: Int?,
    @SerializedName("imageHeight") val imageHeight: Int?,
    @SerializedName("imageVariant") val imageVariant: String?,
    @SerializedName("views") val views: Int?,
    @SerializedName("createdAt") val createdAt: String?,
    @SerializedName("rejectionReason") val rejectionReason: String?,
    @SerializedName("categories") val categories: List<String>?,
    @SerializedName("suggestedCategories") val suggestedCategories: List<String>?,
    @SerializedName("tags") val tags: List<String>?,
    @SerializedName("suggestedTags") val suggestedTags: List<String>?,
    @SerializedName("appViews") val appViews: Int?,
    @SerializedName("appDownloads") val appDownloads: Int?,
    @SerializedName("appSets") val appSets: Int?,
    @SerializedName("originalUrl") val originalUrl: String?,
    @SerializedName("images_links") val imagesLinks: List<ImagesLink>? = null,
    @SerializedName("image_details") val imageDetails: ImageDetails? = null
) {
    /**
     * Convert to UserUpload for display
     */
    fun toUserUpload(fallbackStatus: String): UserUpload {
        // Construct full image URL from path
        val fullImageUrl = when {
            // fullPath wins when present and is appended as is, so it must start with a slash:
            // "/img/a.jpg" gives the host followed by "/img/a.jpg".
            fullPath != null -> "https://api.gallery.example$fullPath"
            // Used only when fullPath is null and both parts exist: imageDir "/img" and imageFile
            // "a.jpg" join to host + "/img/a.jpg". If either is missing, the full URL is null, and
            // so is the thumbnail unless thumbPath is set.
            imageDir != null && imageFile != null -> "https://api.gallery.example$imageDir/$imageFile"
            else -> null
        }
        
        // Construct thumbnail URL (use thumbPath or fallback to full image)
        val thumbUrl = thumbPath ?: fullImageUrl

        // Only null falls back: an empty categories or tags list is kept as is, not replaced by
        // the suggested list.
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
