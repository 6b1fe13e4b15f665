/*
 * Gson request body that pairs an app uuid with a batch of StatsAction entries.
 */
package com.meltavik.meltavik1.data.model.v2.stats

import com.google.gson.annotations.SerializedName

data class StatsRequest(
    @SerializedName("appUuid")
    val appUuid: String,

    @SerializedName("actions")
    val actions: List<StatsAction>
)
