/*
 * Immutable display fields for one content card, including a corner string.
 */
package com.transsion.tvui.viewmodel

data class ContentCardUiModel(
    val subjectId: String,
    val title: String,
    val coverUrl: String,
    val thumbnailUrl: String,
    val subjectType: Int,
    val corner: String
)
