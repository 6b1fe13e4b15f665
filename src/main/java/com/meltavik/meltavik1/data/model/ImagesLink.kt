/*
 * Splits one image's links into separate landscape and portrait lists.
 */
package com.meltavik.meltavik1.data.model

data class ImagesLink(
    val landscape: List<Landscape>,
    val portrait: List<Portrait>
)
