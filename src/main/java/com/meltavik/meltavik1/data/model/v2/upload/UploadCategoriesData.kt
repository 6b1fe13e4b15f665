/*
 * Holds the upload category names Gson reads from the categories array.
 */
package com.meltavik.meltavik1.data.model.v2.upload

import com.google.gson.annotations.SerializedName

data class UploadCategoriesData(
    @SerializedName("categories") val categories: List<String>
)
