/*
 * The report result envelope: data is nullable, so callers must check it before reading
 * ReportData's own nullable fields.
 */
package com.meltavik.meltavik1.data.model.v2.report

import com.google.gson.annotations.SerializedName

data class ReportResponse(
    @SerializedName("status") val status: String,
    @SerializedName("data") val data: ReportData?,
    @SerializedName("message") val message: String,
    @SerializedName("statusCode") val statusCode: Int
)
