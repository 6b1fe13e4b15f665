/*
 * Holds the list of items Gson reads from the uploads key.
 */
package com.meltavik.meltavik1.data.model.v2.upload

import com.google.gson.annotations.SerializedName

data class UploadData(
    @SerializedName("uploads") val uploads: List<UploadedItem>
)
