package com.transsion.tvui.viewmodel

import androidx.lifecycle.ViewModel
import com.transsion.tvdata.bean.BffDubInfoData
import com.transsion.tvdata.bean.BffSeasonInfoData
import com.transsion.tvplayer.SeasonSelector
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import nk.DataState
import og.Logger
import app.data.CollectionRepository
import app.data.HistoryRepository
import app.data.SubjectRepository

/**
 * 详情页 + 播放器 ViewModel
 *
 * 负责详情半屏和全屏播放器的数据加载和状态管理
 */
class DetailPlayerViewModel() : ViewModel() {

    private val repository = SubjectRepository()
    private val historyRepository = HistoryRepository()
    private val collectionRepository = CollectionRepository()

    // ==================== 详情半屏状态 ====================

    /** 季信息加载状态 */
    private val _seasonInfoState = MutableStateFlow<DataState<BffSeasonInfoData>>(DataState.Loading)
    /** 当前选中的季 */
    private val _seasonState = MutableStateFlow(1)

    /** 当前播放剧集 */
    private val _currentEpisode = MutableStateFlow(0)

    /** 配音信息加载状态 */
    private val _dubInfoState = MutableStateFlow<DataState<BffDubInfoData>>(DataState.Loading)

    // ==================== 播放器 ====================
    val player: SeasonSelector = SeasonSelector()

    // ==================== 公开 StateFlow ====================
    val seasonInfoState2: StateFlow<DataState<BffSeasonInfoData>> = _seasonInfoState
    /**
     * Exposed as mutable, so callers outside the class can set the episode directly.
     */
    val currentEpisode: MutableStateFlow<Int> = _currentEpisode
    val seasonState: StateFlow<Int> = _seasonState
    /**
     * Also exposed as mutable, unlike the season flows.
     */
    val dubInfoState: MutableStateFlow<DataState<BffDubInfoData>> = _dubInfoState


    /** 标记：当前是否正在执行跳下一集（自动播放） */
    var autoPlayInProgress: Boolean = false

    data class HistorySnapshot(
        val resumePositionMs: Long,
        val restoredSeason: Int?,
        val restoredEpisode: Int?,
        val subtitleSelectId: String?,
        val subtitleLanguageCode: String?,
    )

    /**
     * 加载配音信息
     */
    private suspend fun loadDubInfoForSession(sessionId: Long, subjectId: String) {
        try {

            val result = repository.getDubInfo(subjectId)
            val dubData = result.data
            if (dubData != null) {
                // A response for a session or subject that is no longer current is dropped, so a
                // slow earlier request cannot overwrite the state of the newly opened subject.
                if (!isCurrentSession(sessionId, subjectId)) {
                    logStaleResponse("配音响应", sessionId, subjectId)
                    return
                }
                _dubInfoState.value = DataState.Success(dubData)
                Logger.info("DetailPlayerVM", "配音信息加载成功: ${dubData.items?.size} 种语言")
            } else {
                if (!isCurrentSession(sessionId, subjectId)) {
                    logStaleResponse("配音空响应", sessionId, subjectId)
                    return
                }
                _dubInfoState.value = DataState.Error("配音数据为空")
            }
        } catch (e: CancellationException) {
            // Rethrown so coroutine cancellation propagates instead of being turned into an Error
            // state by the generic catch below.
            throw e
        } catch (e: Exception) {
            // Failures are also checked against the current session, so an old request's error
            // never replaces fresh data.
            if (!isCurrentSession(sessionId, subjectId)) {
                logStaleResponse("配音异常", sessionId, subjectId)
                return
            }
            _dubInfoState.value = DataState.Error(e.message, e)
            Logger.error("DetailPlayerVM", "加载配音信息失败: ${e.message}")
        }
    }

    /**
     * 查询历史只读查询，禁止在内部写入历史。
     */
    private suspend fun loadHistoryRestoreSnapshot(subjectId: String): HistorySnapshot {
        // Reads history only and never writes it back, so the result is a snapshot.
        return try {
            val history = historyRepository.getHistory(subjectId)
            if (history != null) {
                // Progress of zero counts as no history: season and episode are then not restored,
                // and playback starts from 0.
                val hasProgress = history.progress > 0
                Logger.info(
                    "DetailPlayerVM",
                    "找到播放历史: se=${history.se}, ep=${history.ep}, " +
                        "progress=${history.progress}ms/${history.totalDuration}ms, " +
                        "subtitleSelectId=${history.subtitleSelectId}, subtitleLanguageCode=${history.subtitleLanguageCode}"
                )
                HistorySnapshot(
                    resumePositionMs = if (hasProgress) history.progress else 0L,
                    restoredSeason = if (hasProgress && history.se > 0) history.se else null,
                    restoredEpisode = if (hasProgress && history.ep > 0) history.ep else null,
                    subtitleSelectId = history.subtitleSelectId,
                    subtitleLanguageCode = history.subtitleLanguageCode
                )
            } else {
                Logger.info("DetailPlayerVM", "无播放历史，按默认逻辑加载")
                HistorySnapshot(
                    resumePositionMs = 0L,
                    restoredSeason = null,
                    restoredEpisode = null,
                    subtitleSelectId = "",
                    subtitleLanguageCode = ""
                )
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown; any other failure falls back to a default snapshot so
            // loading can continue without history.
            throw e
        } catch (e: Exception) {
            Logger.error("DetailPlayerVM", "查询播放历史失败: ${e.message}")
            HistorySnapshot(
                resumePositionMs = 0L,
                restoredSeason = null,
                restoredEpisode = null,
                subtitleSelectId = "",
                subtitleLanguageCode = ""
            )
        }
    }


    companion object

    /**
     * 季内剧集范围
     */
    data class SeasonEpisodeRange(
        val epFrom: Int,
        val epTo: Int
    )

}
