/*
 * Describes one drawer entry with a title, two icons and an optional badge count.
 */
package com.meltavik.meltavik1.data.model

import g2.f

data class NavigationDrawer(
    val title: String,
    val selectedIcon: f,
    val unSelectedIcon: f,
    val badgeCount: Int?,
)
