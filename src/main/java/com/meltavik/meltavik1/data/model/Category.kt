/*
 * Immutable category record holding a numeric id, three strings and a list of tab strings.
 */
package com.meltavik.meltavik1.data.model

data class Category(
    val catid: Int,
    val catname: String,
    val urlname: String,
    val catthumb: String,
    val tabs: List<String>
)
