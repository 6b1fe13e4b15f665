/*
 * Groups four string variants of one portrait item, distinguished by field suffix.
 */
package com.meltavik.meltavik1.data.model

data class Portrait(
    val portrait_1080: String,
    val portrait_2000: String,
    val portrait_300: String,
    val portrait_org: String
)
