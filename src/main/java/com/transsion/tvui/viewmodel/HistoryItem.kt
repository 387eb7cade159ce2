package com.transsion.tvui.viewmodel

/**
 * One watched title as the history cards show it; [progress] is the watched share, 0..100.
 */
data class HistoryItem(
    val id: String,
    val subjectId: String,
    val subjectType: Int,
    val title: String,
    val coverUrl: String,
    val thumbnailUrl: String,
    val progress: Int
) {
    /** The image the home row loads after the cover. */
    val coverKey: String get() = thumbnailUrl

    /** A title with neither cover nor thumbnail shows as a text card. */
    fun isTitleOnly(): Boolean = coverUrl.isBlank() && thumbnailUrl.isBlank()
}
