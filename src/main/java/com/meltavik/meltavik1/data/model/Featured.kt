/*
 * Holds one featured entry's heading, parameter and service name as three immutable strings.
 */
package com.meltavik.meltavik1.data.model

data class Featured(
    val heading: String,
    val parameter: String,
    val retrofit_service: String
)
