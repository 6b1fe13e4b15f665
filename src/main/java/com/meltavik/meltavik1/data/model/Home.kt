/*
 * Groups a category list, a featured-entry list and a success flag into one value.
 */
package com.meltavik.meltavik1.data.model

data class Home(
    val categories: List<Category>,
    val featured_list: List<Featured>,
    val success: Boolean
)
