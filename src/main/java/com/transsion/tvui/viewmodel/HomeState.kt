/*
 * Immutable snapshots the home screen renders. HomeState keeps the banner, section and history
 * groups as parallel lists, so element i of every list in a group belongs to the same item. For
 * sections, the outer index picks the row and the inner index picks the card in that row, while
 * sectionHasLandscape and sectionOpIds hold one value per row. HistoryState carries only the
 * history row.
 */
package com.transsion.tvui.viewmodel

/**
 * 首页 UI 状态：Banner 各字段按下标对齐；Section 为每行一个列表；播放历史来自本地数据库。
 */
data class HomeState(
    val bannerTitles: List<String>,
    val bannerSubjectIds: List<String>,
    val bannerCoverUrls: List<String>,
    val bannerThumbnailUrls: List<String>,
    val bannerImageUrls: List<String>,
    val bannerYears: List<String>,
    val bannerGenres: List<String>,
    val bannerSubjectTypes: List<Int>,
    val bannerImdbRatings: List<String>,
    val bannerCornerTexts: List<String>,
    val bannerOpId: String,
    val sectionTitles: List<String>,
    val sectionSubjectTitles: List<List<String>>,
    val sectionSubjectIds: List<List<String>>,
    val sectionCoverUrls: List<List<String>>,
    val sectionThumbnailUrls: List<List<String>>,
    val sectionSubjectCornerTexts: List<List<String>>,
    val sectionHasLandscape: List<Boolean>,
    val sectionSubjectTypes: List<List<Int>>,
    val sectionOpIds: List<String>,
    val historyThumbnailUrls: List<String>,
    val historySubjectIds: List<String>,
    val historyTitles: List<String>,
    val historySubjectTypes: List<Int>,
    val historyProgress: List<Int>,
    val historyCoverUrls: List<String>,
    val hasHistory: Boolean,
    val isLoading: Boolean,
    val isError: Boolean,
)

/** 首页的播放历史行（最多 15 条），progress 为 0..100 的观看百分比。 */
data class HistoryState(
    val subjectIds: List<String>,
    val titles: List<String>,
    val coverUrls: List<String>,
    val thumbnailUrls: List<String>,
    val progress: List<Int>,
    val subjectTypes: List<Int>,
    val hasHistory: Boolean,
) {
    companion object {
        /**
         * Shared value for the case with no history: all six lists are empty and hasHistory is
         * false, so callers can reset the row without building a new object.
         */
        val EMPTY = HistoryState(emptyList(), emptyList(), emptyList(), emptyList(), emptyList(), emptyList(), false)
    }
}

/** 首页数据的加载进度（0..100），hasNetwork 为 false 表示服务端未应答。 */
data class LoadPayload(val progress: Int, val hasNetwork: Boolean)
