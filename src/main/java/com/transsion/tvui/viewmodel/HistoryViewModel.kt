/*
 * Turns the repository's history stream into a filtered, deduplicated list of display items
 * published through uiState, and forwards delete and clear requests to the same repository. The
 * init block starts collection. Each emitted list is cached in entities and rebuilt with the
 * current filter, and setFilter rebuilds from that cache without querying again. Deletion maps a
 * display item back to a cached entity by recomputing the same id string that buildItems produced.
 */
package com.transsion.tvui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.transsion.tvdata.db.HistoryEntity
import locator.ServiceLocator
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import log.Logger

class HistoryViewModel : ViewModel() {
    private val _state = MutableStateFlow(HistoryUiState())
    val uiState: StateFlow<HistoryUiState> = _state.asStateFlow()

    /**
     * Holds the latest unfiltered list from the repository. Until the first emission it is empty,
     * so setFilter yields no items and deleteHistoryItem finds nothing.
     */
    private var entities: List<HistoryEntity> = emptyList()

    init {
        observeHistoryData()
    }

    fun setFilter(filter: HistoryFilter) {
        // An equal filter returns early without rebuilding the items or emitting a new state.
        if (_state.value.filter == filter) return
        applyFilter(filter, entities)
    }

    private fun observeHistoryData() {
        viewModelScope.launch {
            // Each emission replaces the cache and is filtered again with whatever filter is
            // current in the state.
            ServiceLocator.provideHistoryRepository().observeHistory().collectLatest { list ->
                entities = list
                applyFilter(_state.value.filter, list)
            }
        }
    }

    private fun applyFilter(filter: HistoryFilter, entities: List<HistoryEntity>) {
        val items = buildItems(entities, filter)
        _state.value = HistoryUiState(
            filter = filter,
            items = items,
            hasHistory = items.isNotEmpty()
        )
    }

    /**
     * Keeps entities that have a title, cover or thumbnail and whose type matches the filter. Only
     * the first entity per key survives, in repository order. The key is subjectId, or "id_se_ep"
     * when subjectId is blank. Example: blank subjectId, id "a", se 1, ep 3 gives key "a_1_3" and
     * item id "a_1_3_1_3".
     */
    private fun buildItems(entities: List<HistoryEntity>, filter: HistoryFilter): List<HistoryItem> {
        return entities
            .asSequence()
            .filter { entity ->
                val hasTitle = !entity.title.isNullOrBlank() || !entity.coverUrl.isNullOrBlank() || !entity.thumbnail.isNullOrBlank()
                // A filter subjectType of 0 matches every entity type.
                val typeMatch = filter.subjectType == 0 || entity.subjectType == filter.subjectType
                hasTitle && typeMatch
            }
            // 同一 subjectId 只保留第一条记录
            .distinctBy { entity ->
                entity.subjectId.takeIf { it.isNotBlank() }
                    ?: listOf(entity.id, entity.se.toString(), entity.ep.toString()).joinToString("_")
            }
            .map { entity ->
                val key = entity.subjectId.takeIf { it.isNotBlank() }
                    ?: "${entity.id}_${entity.se}_${entity.ep}"
                HistoryItem(
                    id = "${key}_${entity.se}_${entity.ep}",
                    subjectId = key,
                    subjectType = normalizeSubjectType(entity.subjectType),
                    title = entity.title?.takeIf { it.isNotBlank() } ?: "Unknown Title",
                    coverUrl = entity.coverUrl ?: "",
                    thumbnailUrl = entity.thumbnail ?: "",
                    progress = calculateProgressPercent(entity.progress, entity.totalDuration)
                )
            }
            .toList()
    }

    /**
     * Any type other than 1 or 2 becomes 0.
     */
    private fun normalizeSubjectType(subjectType: Int): Int = when (subjectType) {
        1, 2 -> subjectType
        else -> 0
    }

    private fun calculateProgressPercent(progressMs: Long, totalDurationMs: Long): Int {
        // Example: 30000 of 120000 ms gives 25. A non-positive value on either side gives 0, and
        // progress beyond the duration is clamped to 100.
        if (totalDurationMs <= 0L || progressMs <= 0L) return 0
        return ((progressMs.toDouble() / totalDurationMs.toDouble()) * 100.0)
            .toInt()
            .coerceIn(0, 100)
    }

    /**
     * 删除单个历史记录对应的原始 HistoryEntity。
     */
    fun deleteHistoryItem(item: HistoryItem) {
        viewModelScope.launch {
            try {
                // 从 entities 中找到对应的原始记录进行删除
                val entity = entities.find { e ->
                    val key = e.subjectId.takeIf { it.isNotBlank() } ?: "${e.id}_${e.se}_${e.ep}"
                    "${key}_${e.se}_${e.ep}" == item.id
                }
                // Null when the cache no longer holds a matching entity; this case is only logged.
                if (entity != null) {
                    ServiceLocator.provideHistoryRepository().deleteHistory(entity)
                    Logger.info(TAG, "deleteHistoryItem success: ${item.id}", writeToFile = false)
                } else {
                    Logger.warn(TAG, "deleteHistoryItem: entity not found for id=${item.id}", false)
                }
            } catch (e: Throwable) {
                Logger.error(TAG, "deleteHistoryItem failed: ${e.message}", false)
            }
        }
    }

    fun clearAllHistory() {
        viewModelScope.launch {
            // A repository failure is caught and logged, so nothing is thrown to the caller.
            runCatching {
                ServiceLocator.provideHistoryRepository().clearHistory()
            }.onSuccess {
                Logger.info(TAG, "clearAllHistory success")
            }.onFailure { e ->
                Logger.error(TAG, "clearAllHistory failed: ${e.message}")
            }
        }
    }

    companion object {
        private const val TAG = "HistoryViewModel"
    }
}
