/*
 * Screen state defaulting to the ALL filter, no cards, hasData false.
 */
package com.transsion.tvui.viewmodel

data class CollectionUiState(
    val selectedFilter: CollectionFilter = CollectionFilter.ALL,
    val cards: List<CollectionCardItem> = emptyList(),
    val hasData: Boolean = false
)
