package com.transsion.tvui.viewmodel

/**
 * What the history pages show: the selected filter, its cards, and whether any card is left.
 */
data class HistoryUiState(
    val filter: HistoryFilter = HistoryFilter.ALL,
    val items: List<HistoryItem> = emptyList(),
    val hasHistory: Boolean = false
)
