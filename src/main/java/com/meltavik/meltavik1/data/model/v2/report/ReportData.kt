/*
 * Gson maps reportId, status and message by these exact JSON keys, and any of them may be null.
 */
package com.meltavik.meltavik1.data.model.v2.report

import com.google.gson.annotations.SerializedName

data class ReportData(
    @SerializedName("reportId") val reportId: String?,
    @SerializedName("status") val status: String?,
    @SerializedName("message") val message: String?
)
