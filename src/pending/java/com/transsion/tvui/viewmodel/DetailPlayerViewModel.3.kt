package com.transsion.tvui.viewmodel

import androidx.lifecycle.ViewModel
import com.transsion.tvdata.bean.BffDubInfoData
import com.transsion.tvdata.bean.BffPlayInfoData
import com.transsion.tvdata.bean.BffSeasonInfoData
import com.transsion.tvdata.bean.BffSubjectInfo
import com.transsion.tvplayer.SeasonSelector
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import log.Logger
import app.data.CollectionRepository
import app.data.HistoryRepository
import app.data.SubjectRepository
import state.DataState
import java.util.concurrent.CancellationException

class DetailPlayerViewModel : ViewModel() {

    lateinit var repository: SubjectRepository
    private lateinit var historyRepository: HistoryRepository
    private lateinit var collectionRepository: CollectionRepository
    lateinit var player: SeasonSelector

    // ==================== 数据状态流 ====================
    lateinit var subjectInfoState: MutableStateFlow<DataState<BffSubjectInfo>>
    private lateinit var seasonInfoState2: StateFlow<DataState<BffSeasonInfoData>>
    lateinit var currentEpisode: MutableStateFlow<Int>
    lateinit var seasonState: StateFlow<Int>
    private lateinit var episodeState: StateFlow<Int>
    private lateinit var playInfo: StateFlow<DataState<BffPlayInfoData>>
    lateinit var eventFlow: SharedFlow<PlayerEvent>

    // 配音状态
    lateinit var dubInfoState: MutableStateFlow<DataState<BffDubInfoData>>

    // 内部状态
    var currentSubjectId: String? = null
    val seasonStates = mutableMapOf<Int, SeasonCache>()
    private val episodeCache = mutableMapOf<Int, CompletableDeferred<List<Int>?>>()
    var resumePositionMs: Long = 0L
    var lastPositionMs: Long = 0L
    var currentResourceId: String? = null
    var autoPlayInProgress = false

    var episodeSelected = false

    private var loadJob: Job? = null

    // ==================== 数据类定义 ====================

    private data class SeasonEpisodeRange(
        val epFrom: Int,
        val epTo: Int
    )

    // ==================== 核心加载方法 ====================

    private suspend fun loadNextEpisodePageForSeason(
        sessionId: Long,
        subjectId: String,
        season: Int,
        reason: String,
        useSeasonFixedRangeMode: Boolean
    ): List<Int>? {
        val state = seasonStates.getOrPut(season) { SeasonCache() }
        val inflight = episodeCache[season]
        /**
         * A load for this season is already running, so the caller shares its result instead of
         * issuing a second request; a cancelled load rethrows here.
         */
        if (inflight != null) return inflight.await()
        if (state.initialized && !state.hasMore) {
            return getCachedEpisodeNumbers(season)
        }

        /**
         * A missing cursor means no further page can be requested, so the cached episodes are
         * returned.
         */
        val cursor = state.nextPage ?: return getCachedEpisodeNumbers(season)
        val deferred = CompletableDeferred<List<Int>?>()
        /**
         * Registering the deferred before the first suspension point lets concurrent callers for
         * the same season join this request.
         */
        episodeCache[season] = deferred
        state.loading = true

        return try {
            // 根据参数决定是否使用季按钮模式（epFrom/epTo）
            val seasonInfo = findSeasonInfo(season)
            val epRange = if (useSeasonFixedRangeMode) getEpisodeRange(seasonInfo) else null

            if (useSeasonFixedRangeMode && epRange == null) {
                Logger.warn(
                    "DetailPlayerVM",
                    "季按钮模式缺少有效范围参数，降级为 Page 模式: season=$season, reason=$reason"
                )
            }

            // Range mode (2) needs both a requested fixed range and a valid epFrom/epTo; otherwise
            // plain page mode (0) is used.
            val pagerMode = if (useSeasonFixedRangeMode && epRange != null) {
                2  // 季按钮模式
            } else {
                0  // Page 模式
            }

            val response = repository.getResource(
                subjectId = subjectId,
                page = cursor,
                perPage = 20,
                season = season,
                epFrom = epRange?.epFrom,
                epTo = epRange?.epTo,
                resolution = "480",
                pagerMode = pagerMode
            )

            // A response arriving after the subject or session changed is dropped and waiters
            // receive null, so it never mixes into another subject's episode list.
            if (!isCurrentSession(sessionId, subjectId)) {
                logStaleResponse("按季加载剧集页", sessionId, subjectId)
                deferred.complete(null)
                return null
            }

            val body = response.data
            val fixedEpisodes = linkedSetOf<Int>()
            // Previously loaded episodes are merged first; the linked set drops duplicates, and
            // sorting below yields ascending episode order.
            fixedEpisodes.addAll(getCachedEpisodeNumbers(season))

            (body?.items ?: emptyList()).forEach { resource ->
                validateResource(season, seasonInfo, resource)?.let { fixedEpisodes.add(it) }
            }

            val episodeNumbers = fixedEpisodes.toList().sorted()

            state.initialized = true
            state.hasMore = body?.pager?.hasMore == true
            state.nextPage = if (state.hasMore) {
                // A blank nextPage falls back to the current page plus one, e.g. page "3" gives
                // "4"; if neither the response page nor the cursor parses as a number, 1 is used,
                // giving "2".
                body?.pager?.nextPage.takeUnless { it.isNullOrBlank() }
                    ?: ((body?.pager?.page?.toIntOrNull() ?: cursor.toIntOrNull() ?: 1) + 1).toString()
            } else null

            if (isCurrentSession(sessionId, subjectId)) {
                updateSeasonEpisodes(season, episodeNumbers)
                Logger.info(
                    "DetailPlayerVM",
                    "加载剧集页成功: reason=$reason, season=$season, page=$cursor, loaded=${episodeNumbers.size}, hasMore=${state.hasMore}, pagerMode=$pagerMode, epFrom=${epRange?.epFrom}, epTo=${epRange?.epTo}"
                )
            } else {
                logStaleResponse("剧集页响应", sessionId, subjectId)
            }
            deferred.complete(episodeNumbers)
            episodeNumbers
        } catch (cancelled: CancellationException) {
            deferred.completeExceptionally(cancelled)
            throw cancelled
        } catch (error: Exception) {
            Logger.error(
                "DetailPlayerVM",
                "加载剧集页失败: reason=$reason, season=$season, page=$cursor, error=${error.message}"
            )
            // On failure waiters get the episodes cached so far rather than an error, and hasMore
            // and nextPage stay unchanged so the page can be retried.
            val fallback = getCachedEpisodeNumbers(season)
            deferred.complete(fallback)
            fallback
        } finally {
            state.loading = false
            // Clearing the in-flight entry in every outcome lets the next call start a fresh page
            // request rather than reuse a finished deferred.
            episodeCache.remove(season)
        }
    }

    companion object

}
