/*
 * Data of one history card, plus a check for whether it has any image.
 */
package com.transsion.tvui.viewmodel

/**
 * 播放历史卡片。progress 为 0..100 的观看百分比；既无封面也无缩略图的条目只显示标题。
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
    /**
     * URLs holding only whitespace also count as blank.
     */
    fun isTitleOnly(): Boolean = coverUrl.isBlank() && thumbnailUrl.isBlank()
}
