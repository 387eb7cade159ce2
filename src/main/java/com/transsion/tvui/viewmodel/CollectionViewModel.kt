/*
 * Turns the collection repository's stream into filtered, deduplicated card state and passes
 * delete and clear requests on to that repository. Each emitted list is cached and rendered by
 * buildItems, which filters with matchesFilter, keeps the first entity per buildItemKey and maps
 * with toItem. The exposed state changes only through publishState, never directly from delete or
 * clear.
 */
package com.transsion.tvui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.transsion.tvdata.db.CollectionEntity
import locator.ServiceLocator
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import log.Logger

class CollectionViewModel : ViewModel() {

    companion object {
        /**
         * An entity is rejected when its title, cover URL and thumbnail are all null or blank. ALL
         * (subjectType 0) accepts any type and other filters need an exact match, so MOVIE (1)
         * rejects an entity of type 2.
         */
        fun matchesFilter(filter: CollectionFilter, entity: CollectionEntity): Boolean {
            val isDataEmpty = entity.title.isNullOrBlank() &&
                entity.coverUrl.isNullOrBlank() &&
                entity.thumbnail.isNullOrBlank()
            val isTypeMismatch = filter.subjectType != 0 && entity.subjectType != filter.subjectType
            return !isDataEmpty && !isTypeMismatch
        }

        /**
         * A non-blank subjectId alone is the key. Entities with subjectId "abc" at se 1 ep 3 and
         * se 1 ep 4 therefore share the key "abc" and collapse to one card. se and ep enter the
         * key only when subjectId is blank.
         */
        fun buildItemKey(entity: CollectionEntity): String {
            return entity.subjectId.takeIf { it.isNotBlank() }
                ?: listOf(entity.subjectId, entity.se.toString(), entity.ep.toString()).joinToString("_")
        }

        fun toItem(model: CollectionViewModel, entity: CollectionEntity): CollectionCardItem {
            // For a blank subjectId the fallback is "_se_ep", for example "_1_2".
            val subjectId = entity.subjectId.takeIf { it.isNotBlank() } ?: "${entity.subjectId}_${entity.se}_${entity.ep}"
            // deleteCollectionItem finds entities by rebuilding subjectId_se_ep from the entity's
            // own subjectId, so the id is built from it too, blank or not.
            val uniqueId = "${entity.subjectId}_${entity.se}_${entity.ep}"
            return CollectionCardItem(
                id = uniqueId,
                subjectId = subjectId,
                subjectType = model.toSubjectType(entity.subjectType),
                title = entity.title.orEmpty().ifBlank { "Unknown Title" },
                coverUrl = entity.coverUrl.orEmpty(),
                thumbnailUrl = entity.thumbnail.orEmpty()
            )
        }
    }

    /**
     * Last list received from the repository; setFilter and deleteCollectionItem read it instead
     * of querying again.
     */
    private var entities: List<CollectionEntity> = emptyList()
    private val stateFlow = MutableStateFlow(CollectionUiState())
    val state: StateFlow<CollectionUiState> = stateFlow.asStateFlow()

    init {
        observeCollectionData()
    }

    private fun observeCollectionData() {
        viewModelScope.launch {
            ServiceLocator.provideCollectionRepository().observeCollections().collectLatest { list ->
                entities = list
                // Reads the filter from the current state, so a filter chosen through setFilter
                // before this emission is kept.
                val filter = stateFlow.value.selectedFilter
                publishState(filter, list)
            }
        }
    }

    private fun buildItems(entities: List<CollectionEntity>, filter: CollectionFilter): List<CollectionCardItem> {
        return entities.asSequence()
            .filter { matchesFilter(filter, it) }
            // Keeps only the first entry for each item key
            .distinctBy { buildItemKey(it) }
            .map { toItem(this, it) }
            .toList()
    }

    /**
     * Any value other than 1 or 2, for example 5, maps to 0.
     */
    private fun toSubjectType(subjectType: Int) = when (subjectType) {
        1 -> 1
        2 -> 2
        else -> 0
    }

    private fun publishState(filter: CollectionFilter, entities: List<CollectionEntity>) {
        val items = buildItems(entities, filter)
        stateFlow.value = CollectionUiState(
            selectedFilter = filter,
            cards = items,
            hasData = items.isNotEmpty()
        )
    }

    fun setFilter(filter: CollectionFilter) {
        // Reselecting the current filter publishes nothing. Otherwise the cached list is rendered
        // again, and that list is empty before the first emission.
        if (stateFlow.value.selectedFilter == filter) return
        publishState(filter, entities)
    }

    fun deleteCollectionItem(item: CollectionCardItem) {
        viewModelScope.launch {
            runCatching {
                // Compares the card id, which toItem builds as subjectId_se_ep, with the same
                // string rebuilt from each cached entity.
                val entity = entities.firstOrNull {
                    "${it.subjectId}_${it.se}_${it.ep}" == item.id
                }
                // When no entity matches, the repository is never called and only a warning is
                // logged.
                if (entity == null) {
                    Logger.w("CollectionViewModel", "deleteCollectionItem: entity not found for id=${item.id}", false)
                    return@launch
                }
                ServiceLocator.provideCollectionRepository().removeCollection(entity)
                Logger.d("CollectionViewModel", "deleteCollectionItem success: ${item.id}", writeToFile = false)
            }.onFailure { e ->
                Logger.e("CollectionViewModel", "deleteCollectionItem failed: ${e.message}", false)
            }
        }
    }

    fun clearAllCollection() {
        viewModelScope.launch {
            runCatching {
                ServiceLocator.provideCollectionRepository().clearCollections()
            }.onSuccess {
                Logger.d("CollectionViewModel", "clearAllCollection success", writeToFile = false)
            }.onFailure { e ->
                Logger.e("CollectionViewModel", "clearAllCollection failed: ${e.message}", false)
            }
        }
    }
}
