/*
 * Keeps the home screen's operating data and the play history as two separately held parts, and
 * merges them into one HomeState that the UI observes. The history part is refreshed from a
 * database flow collected in init. loadHomeData replaces the operating part through callbacks from
 * the home data manager. Every update of either part goes through publishState, which copies the
 * latest history fields onto the current operating snapshot, so neither source overwrites the
 * other. Load progress goes out as one-off events on a separate shared flow and is never stored in
 * the state.
 */
package com.transsion.tvui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.transsion.tvdata.bean.BffOperatingItem
import com.transsion.tvdata.bean.BffOperatingListData
import com.transsion.tvdata.bean.BffOperatingSubject
import com.transsion.tvdata.bean.BffTvOpsItemType
import com.transsion.tvdata.db.HistoryEntity
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import locator.ServiceLocator
import log.Logger

/**
 * 首页 ViewModel
 * 职责：缓存首页运营数据（HomeDataManager）与播放历史，合并后通过 StateFlow 输出 UI 状态；
 * 加载进度通过 SharedFlow 发出
 */
class HomeViewModel : ViewModel() {

    /**
     * Holds empty lists with isLoading = true until the first publishState call replaces it.
     */
    private val _state = MutableStateFlow(emptyHomeState().copy(isLoading = true))
    val state: StateFlow<HomeState> = _state.asStateFlow()

    /**
     * No replay, one buffered slot, DROP_OLDEST: tryEmit never suspends or fails, a slow collector
     * only sees the newest payload, and payloads emitted while nobody collects are lost.
     */
    private val events = MutableSharedFlow<LoadPayload>(0, 1, BufferOverflow.DROP_OLDEST)
    val eventFlow: SharedFlow<LoadPayload> = events.asSharedFlow()

    /**
     * Kept so that a new loadHomeData call can cancel the previous load coroutine.
     */
    private var loadJob: Job? = null

    // 首页运营数据
    private var homeState: HomeState = emptyHomeState().copy(isLoading = true)

    // 播放历史
    private var _historyState: HistoryState = HistoryState.EMPTY

    init {
        viewModelScope.launch {
            // collectLatest drops work on an older list when a newer one arrives; collection lasts
            // as long as viewModelScope, and each list received republishes the merged state.
            ServiceLocator.historyDao().observeAll().collectLatest { entities ->
                _historyState = entities.toHistoryState()
                publishState()
            }
        }
    }

    /**
     * All lists are empty and all flags false; callers set isLoading or isError through copy.
     */
    private fun emptyHomeState(): HomeState = HomeState(
        bannerTitles = emptyList(),
        bannerSubjectIds = emptyList(),
        bannerCoverUrls = emptyList(),
        bannerThumbnailUrls = emptyList(),
        bannerImageUrls = emptyList(),
        bannerYears = emptyList(),
        bannerGenres = emptyList(),
        bannerSubjectTypes = emptyList(),
        bannerImdbRatings = emptyList(),
        bannerCornerTexts = emptyList(),
        bannerOpId = "",
        sectionTitles = emptyList(),
        sectionSubjectTitles = emptyList(),
        sectionSubjectIds = emptyList(),
        sectionCoverUrls = emptyList(),
        sectionThumbnailUrls = emptyList(),
        sectionSubjectCornerTexts = emptyList(),
        sectionHasLandscape = emptyList(),
        sectionSubjectTypes = emptyList(),
        sectionOpIds = emptyList(),
        historyThumbnailUrls = emptyList(),
        historySubjectIds = emptyList(),
        historyTitles = emptyList(),
        historySubjectTypes = emptyList(),
        historyProgress = emptyList(),
        historyCoverUrls = emptyList(),
        hasHistory = false,
        isLoading = false,
        isError = false,
    )

    /**
     * 加载首页数据
     * 先进入加载状态（空数据 + isLoading=true），结果回调后更新状态；失败时回到空数据并标记 isError
     */
    fun loadHomeData() {
        // The state is reset and published before the new coroutine starts, so the UI sees loading
        // at once while the current history fields stay in place.
        loadJob?.cancel()
        homeState = emptyHomeState().copy(isLoading = true, isError = false)
        publishState()
        loadJob = viewModelScope.launch {
            // onResult and onError both replace homeState and republish it; onProgress only emits
            // an event and never touches the state.
            ServiceLocator.homeDataManager().loadHomeData(
                onResult = { bffData ->
                    homeState = bffData.toHomeState().copy(isLoading = false, isError = false)
                    publishState()
                },
                onError = { msg ->
                    Logger.e("HomeViewModel", "loadHomeData failed: ${msg.orEmpty()}")
                    homeState = emptyHomeState().copy(isLoading = false, isError = true)
                    publishState()
                },
                onProgress = { progress, hasNetwork, _ ->
                    events.tryEmit(LoadPayload(progress = progress, hasNetwork = hasNetwork))
                }
            )
        }
    }

    /**
     * BffOperatingListData → HomeState
     * 按 position 排序后拆分为 Banner + Section 列表
     */
    private fun BffOperatingListData.toHomeState(): HomeState {
        // Sorting by position is stable, so items with equal positions keep their server order.
        val operations = items.orEmpty().sortedWith { a, b -> a.position.compareTo(b.position) }
        // Typed mode is used if at least one item has a known type. Example: items A(pos 2,
        // BANNER), B(pos 1, SUBJECT_LIST), C(pos 3, null) sort to B, A, C. The banner is A and the
        // only section is B; C is dropped.
        val hasTypedOperations = operations.any { it.type != null && it.type != BffTvOpsItemType.TV_OPS_UNKNOWN }
        // 仅在 type 可用时对 operation 做 type 级过滤，否则把第一个当 banner，其余作为 section
        val bannerOp = if (hasTypedOperations) {
            // Only the first banner item is used; any later banner items are discarded.
            operations.firstOrNull { it.type == BffTvOpsItemType.TV_OPS_BANNER }
        } else {
            operations.firstOrNull()
        }
        val validSectionOps = if (hasTypedOperations) {
            operations.filter { it.type == BffTvOpsItemType.TV_OPS_SUBJECT_LIST }
        } else {
            // Without types, every item except the banner becomes a section, including those with
            // unknown purpose.
            operations.filterNot { isSameItem(it, bannerOp) }
        }
        Logger.d(
            "HomeViewModel",
            "home operating map: total=${operations.size}, hasTypedItems=$hasTypedOperations, banner=${bannerOp?.opId.orEmpty()}, sectionCount=${validSectionOps.size}"
        )
        // With no banner, every banner list is empty and bannerOpId is an empty string.
        val subjects = bannerOp?.subjects.orEmpty()
        // Banner lists are index-aligned per banner subject, section lists are nested per section,
        // and the year is the first four characters of releaseDate. History fields stay empty
        // because publishState fills them.
        return HomeState(
            bannerTitles = subjects.map { it.title.orEmpty() },
            bannerSubjectIds = subjects.map { it.subjectId.orEmpty() },
            bannerCoverUrls = subjects.map { it.cover?.url.orEmpty() },
            bannerThumbnailUrls = subjects.map { it.cover?.thumbnail.orEmpty() },
            bannerImageUrls = subjects.map { it.bannerImage?.url.orEmpty() },
            bannerYears = subjects.map { it.releaseDate?.take(4).orEmpty() },
            bannerGenres = subjects.map { it.genre.orEmpty() },
            bannerSubjectTypes = subjects.map { it.subjectType },
            bannerImdbRatings = subjects.map { it.imdbRatingValue.orEmpty() },
            bannerCornerTexts = subjects.map { it.corner.orEmpty() },
            bannerOpId = bannerOp?.opId.orEmpty(),
            sectionTitles = validSectionOps.map { it.title.orEmpty() },
            sectionSubjectTitles = validSectionOps.map { op -> op.subjects.orEmpty().map { it.title.orEmpty() } },
            sectionSubjectIds = validSectionOps.map { op -> op.subjects.orEmpty().map { it.subjectId.orEmpty() } },
            sectionCoverUrls = validSectionOps.map { op -> op.subjects.orEmpty().map { it.cover?.url.orEmpty() } },
            sectionThumbnailUrls = validSectionOps.map { op -> op.subjects.orEmpty().map { it.cover?.thumbnail.orEmpty() } },
            sectionSubjectCornerTexts = validSectionOps.map { op -> op.subjects.orEmpty().map { it.corner.orEmpty() } },
            sectionHasLandscape = validSectionOps.map { hasLandscapeCover(it.subjects.orEmpty()) },
            sectionSubjectTypes = validSectionOps.map { op -> op.subjects.orEmpty().map { it.subjectType } },
            sectionOpIds = validSectionOps.map { it.opId.orEmpty() },
            historyThumbnailUrls = emptyList(),
            historySubjectIds = emptyList(),
            historyTitles = emptyList(),
            historySubjectTypes = emptyList(),
            historyProgress = emptyList(),
            historyCoverUrls = emptyList(),
            hasHistory = false,
            isLoading = false,
            isError = false,
        )
    }

    // 以第一个带有效尺寸的封面判断该列表是否为横图
    private fun hasLandscapeCover(subjects: List<BffOperatingSubject>): Boolean {
        // Only the first subject whose cover has a positive width and height is checked. 1920x1080
        // gives true, 600x900 gives false, and no sized cover gives false.
        val sizedCover = subjects.firstOrNull { subject ->
            val cover = subject.cover
            cover != null && cover.width > 0 && cover.height > 0
        }?.cover
        return sizedCover != null && sizedCover.width > sizedCover.height
    }

    private fun isSameItem(item: BffOperatingItem, other: BffOperatingItem?): Boolean {
        if (other == null) return false
        // && binds tighter than ||, so items match on an equal non-blank opId or on an equal
        // position alone.
        return !item.opId.isNullOrBlank() && item.opId == other.opId ||
            item.position == other.position
    }

    private fun List<HistoryEntity>.toHistoryState(): HistoryState {
        // Order from the DAO is kept. Duplicates by key keep their first occurrence, and at most
        // 15 entries remain.
        val displayableEntities = filter { it.isDisplayableHistory() }.distinctBy { historyKey(it) }.take(15)
        // Progress is a percentage clamped to 0..100, e.g. progress 450 of totalDuration 1800
        // gives 45000 / 1800 = 25. A zero or negative value on either side gives 0.
        return HistoryState(
            subjectIds = displayableEntities.map { it.subjectId },
            titles = displayableEntities.map { it.title.orEmpty() },
            coverUrls = displayableEntities.map { it.coverUrl.orEmpty() },
            thumbnailUrls = displayableEntities.map { it.thumbnail.orEmpty() },
            progress = displayableEntities.map { entity ->
                if (entity.progress > 0 && entity.totalDuration > 0) {
                    ((entity.progress * 100) / entity.totalDuration).coerceIn(0, 100).toInt()
                } else {
                    0
                }
            },
            subjectTypes = displayableEntities.map { it.subjectType },
            hasHistory = displayableEntities.isNotEmpty(),
        )
    }

    private fun HistoryEntity.isDisplayableHistory(): Boolean {
        // An entry is hidden only when its title, cover URL and thumbnail are all null or blank.
        return !(title.orEmpty().isBlank() && coverUrl.orEmpty().isBlank() && thumbnail.orEmpty().isBlank())
    }

    // 去重用的 key：优先 subjectId，否则由 id、季、集拼接
    private fun historyKey(entity: HistoryEntity): String {
        // A blank subjectId falls back to id, season and episode, e.g. id 7, se 1, ep 3 gives
        // "7_1_3".
        return entity.subjectId.takeIf { it.isNotBlank() }
            ?: "${entity.id}_${entity.se}_${entity.ep}"
    }

    private fun publishState() {
        // HomeState is a data class, so StateFlow skips emitting when the merged result equals the
        // current value.
        _state.value = homeState.copy(
            historyThumbnailUrls = _historyState.thumbnailUrls,
            historySubjectIds = _historyState.subjectIds,
            historyTitles = _historyState.titles,
            historySubjectTypes = _historyState.subjectTypes,
            historyProgress = _historyState.progress,
            historyCoverUrls = _historyState.coverUrls,
            hasHistory = _historyState.hasHistory,
        )
    }
}
