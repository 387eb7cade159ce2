package com.transsion.tvui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.transsion.tvdata.bean.BffDetailRecData
import com.transsion.tvdata.bean.BffDubInfoData
import com.transsion.tvdata.bean.BffPlayInfoData
import com.transsion.tvdata.bean.BffResourceInfo
import com.transsion.tvdata.bean.BffSeasonInfo
import com.transsion.tvdata.bean.BffSeasonInfoData
import com.transsion.tvdata.bean.BffStreamInfo
import com.transsion.tvdata.bean.BffSubjectInfo
import com.transsion.tvplayer.PlayableItem
import com.transsion.tvplayer.SeasonSelector
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import logging.Logger
import app.data.CollectionRepository
import app.data.HistoryRepository
import app.data.SubjectRepository
import state.DataState

class DetailPlayerViewModel : ViewModel() {
    lateinit var repository: SubjectRepository
    lateinit var historyRepository: HistoryRepository
    lateinit var collectionRepository: CollectionRepository
    lateinit var player: SeasonSelector

    lateinit var subjectInfoState: MutableStateFlow<DataState<BffSubjectInfo>>
    lateinit var seasonInfoState: MutableStateFlow<DataState<BffSeasonInfoData>>
    lateinit var seasonInfo: StateFlow<DataState<BffSeasonInfoData>>
    lateinit var currentEpisode: MutableStateFlow<Int>
    lateinit var seasonFlow: StateFlow<Int>
    lateinit var seasonState: MutableStateFlow<Int>
    lateinit var seasonStateFlow: StateFlow<Int>
    lateinit var durationFlow: MutableStateFlow<Int>
    lateinit var resolvedEpisodeFlow: StateFlow<Int>
    lateinit var playInfoState: MutableStateFlow<DataState<BffPlayInfoData>>
    lateinit var playInfo: StateFlow<DataState<BffPlayInfoData>>
    lateinit var mutablePlayerEvents: MutableSharedFlow<PlayerEvent>
    lateinit var playerEvents: SharedFlow<PlayerEvent>
    lateinit var dubInfoState: MutableStateFlow<DataState<BffDubInfoData>>
    lateinit var detailRecState: MutableStateFlow<DataState<BffDetailRecData>>
    lateinit var captionsState: MutableStateFlow<CaptionState>
    lateinit var captionsFlow: StateFlow<CaptionState>
    lateinit var captionsLoadState: MutableStateFlow<PlaybackEvent>
    lateinit var resumePositionState: MutableStateFlow<Long>
    var currentSubjectId: String? = null
    var currentStreamId: String? = null
    var loadJob: Job? = null
    private var lastAudioSwitchContext: AudioSwitchContext? = null
    private var autoPlayInProgress = false
    private var sessionId: Long = 0L
    private var resumePositionMs: Long = 0L
    var ready = false
    private var lastReloadToken: Long = 0L

    private lateinit var commands: MutableSharedFlow<LoadPlayInfoCommand>
    private lateinit var seasonStates: MutableMap<Int, SeasonCache>
    private lateinit var episodeCache: MutableMap<Int, Deferred<List<Int>>>
    private var currentResourceId: String? = null
    private var episodeKey: String? = null
    private var subtitleSelectId: String? = null
    private var subtitleLanguageCode: String? = null

    data class SeasonEpisodeRange(
        val epFrom: Int,
        val epTo: Int
    )

    data class SubjectReloadKey(
        val subjectId: String,
        val reloadToken: Long
    )

    companion object {
        private const val TAG = "DetailPlayerVM"
    }

    fun requestCaptionsForStream(
        sessionId: Long,
        subjectId: String,
        streamId: String,
        source: String
    ) {
        // This skips the reload only when the same subject and stream already hold a non-empty
        // caption list. An earlier empty or failed result is fetched again on the next request.
        val currentState = captionsState.value
        if (currentState.subjectId == subjectId &&
            currentState.streamId == streamId &&
            currentState.captions.isNotEmpty()
        ) {
            return
        }

        // Clears the list before the fetch, so observers never show the previous stream's captions
        // while the new ones load.
        captionsState.value = CaptionState(subjectId = subjectId, streamId = streamId, captions = emptyList())
        // Only one caption load runs at a time, and a newer request cancels the older one. reset()
        // cancels the same job.
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            try {
                val response = repository.getCaptions(subjectId, streamId)
                // The session or subject may have changed while the request was in flight. A stale
                // response is dropped without touching captionsState.
                if (!checkSessionCurrent(sessionId, subjectId)) {
                    reportSessionError("字幕响应", sessionId, subjectId)
                    return@launch
                }
                if (response.isSuccess()) {
                    val captions = response.data?.captions.orEmpty()
                    captionsState.value = CaptionState(
                        subjectId = subjectId,
                        streamId = streamId,
                        captions = captions
                    )
                    Logger.info(
                        TAG,
                        "字幕列表加载成功: source=$source, streamId=$streamId, count=${captions.size}"
                    )
                } else {
                    captionsState.value = CaptionState(subjectId = subjectId, streamId = streamId, captions = emptyList())
                    Logger.warn(
                        TAG,
                        "字幕列表加载失败: source=$source, streamId=$streamId, code=${response.code}, message=${response.message}"
                    )
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // The session is checked here too, so a stale failure cannot clear the captions of
                // a newer session.
                if (!checkSessionCurrent(sessionId, subjectId)) {
                    reportSessionError("字幕异常", sessionId, subjectId)
                    return@launch
                }
                captionsState.value = CaptionState(subjectId = subjectId, streamId = streamId, captions = emptyList())
                Logger.error(
                    TAG,
                    "字幕列表加载异常: source=$source, streamId=$streamId, error=${e.message}"
                )
            }
        }
    }

    /**
     * Streams take priority. Resources are mapped only when the current play info has no streams.
     */
    fun getPlayableItems(): List<PlayableItem> {
        val streams = mapStreams(getPlayStreams())
        if (streams.isNotEmpty()) return streams
        return mapResources(getPlayResources())
    }

    fun getEpisodeFlow(): StateFlow<Int> = resolvedEpisodeFlow

    fun getSeasonFlow(): StateFlow<Int> = seasonFlow

    fun getPlaybackSubjectId(): String = getEffectiveSubjectId()

    fun dispatchPlayCommand(
        sessionId: Long,
        subjectId: String?,
        se: Int?,
        ep: Int?,
        resumePositionMs: Long,
        requestSubjectId: String?
    ) {
        Logger.info(
            TAG,
            "下发播放加载命令: " +
                "sessionId=$sessionId, sessionSubjectId=$subjectId, requestSubjectId=$requestSubjectId, " +
                "se=${se ?: -1}, ep=${ep ?: -1}, resume=${resumePositionMs}ms, " +
                "activeSessionId=${this.sessionId}, currentSubjectId=$currentSubjectId, playbackSubjectId=${getEffectiveSubjectId()}"
        )
        // The resume position is published before the command is emitted, so collectors of the
        // command can already read it.
        resumePositionState.value = resumePositionMs
        // tryEmit does not suspend. If the shared flow cannot accept the value without suspending,
        // the command is dropped and tryEmit returns false.
        commands.tryEmit(
            LoadPlayInfoCommand(
                sessionId,
                subjectId,
                requestSubjectId,
                se,
                ep,
                resumePositionMs
            )
        )
    }

    /**
     * Returns every flow and cache to its initial state, and cancels the caption job first so it
     * cannot write after the reset.
     */
    fun reset() {
        loadJob?.cancel()
        loadJob = null
        
        subjectInfoState.value = DataState.Idle
        seasonInfoState.value = DataState.Idle
        playInfoState.value = DataState.Idle
        dubInfoState.value = DataState.Idle
        detailRecState.value = DataState.Idle
        captionsState.value = CaptionState()
        resumePositionState.value = 0L
        captionsLoadState.value = PlaybackEvent()
        
        // Episode, season and duration restart at 1, not 0.
        currentEpisode.value = 1
        seasonState.value = 1
        durationFlow.value = 1
        // These ids are reset to an empty string rather than null.
        currentStreamId = ""
        
        // 重置其他状态
        ready = false
        currentResourceId = ""
        episodeKey = ""
        subtitleSelectId = ""
        subtitleLanguageCode = ""
        seasonStates.clear()
        episodeCache.clear()
        lastReloadToken = 0L
        autoPlayInProgress = false
        resumePositionMs = 0L
    }

    /**
     * Anything other than Success, including a Success with null data, yields an empty list.
     */
    fun getPlayStreams(): List<BffStreamInfo> {
        val state = playInfo.value
        return when (state) {
            is DataState.Success -> state.data?.streams ?: emptyList()
            else -> emptyList()
        }
    }

    fun getPlayResources(): List<BffResourceInfo> {
        val state = playInfo.value
        return when (state) {
            is DataState.Success -> state.data?.resources ?: emptyList()
            else -> emptyList()
        }
    }

    /**
     * Matches by id or by URL, and prefers the matched stream's own non-blank id over the item's
     * id. Ids starting with "resource_" are returned as null, so items built from resources never
     * yield a stream id.
     */
    fun resolveStreamId(targetStream: PlayableItem, streams: List<BffStreamInfo>?): String? {
        val matched = streams.orEmpty().firstOrNull {
            it.id == targetStream.id || it.url == targetStream.url
        }
        val candidate = matched?.id?.takeIf { it.isNotBlank() } ?: targetStream.id.takeIf { it.isNotBlank() }
        return candidate?.takeIf { !it.startsWith("resource_") }
    }

    /**
     * Returns null on a stale session, an empty response, missing or non-positive se or ep, an
     * unmatched season, or any non-cancellation error. The caller then uses its own fallback.
     */
    suspend fun resolveDefaultEpisodeFromResource(
        sessionId: Long,
        subjectId: String,
        seasons: List<BffSeasonInfo>
    ): EpisodeSelection? {
        try {
            // Requests only the first item of page 1 at resolution "480" to learn the default
            // season and episode.
            val response = repository.getResource(
                subjectId = subjectId,
                page = "1",
                perPage = 1,
                resolution = "480"
            )
            if (!isCurrentSession(sessionId, subjectId)) {
                logStaleResponse("resource 默认选集", sessionId, subjectId)
                return null
            }
            
            val firstItem = response.data?.items?.firstOrNull() ?: return null
            // Values of 0 or below count as missing.
            val se = firstItem.se?.takeIf { it > 0 }
            val ep = firstItem.ep?.takeIf { it > 0 }
            
            if (se != null && ep != null) {
                val seasonInfo = seasons.firstOrNull { it.se == se }
                // The returned episode is the one resolveEpisode produces for that season, not
                // necessarily the raw ep. For example, the log reads "S2 E5 -> E3" when it
                // corrects 5 to 3.
                val correctedEp = seasonInfo?.let { resolveEpisode(it, ep, "resource") }
                
                if (correctedEp != null) {
                    Logger.info(TAG, "通过 resource 接口确定默认播放: S$se E$ep -> E$correctedEp")
                    // The default selection always starts from position 0.
                    return EpisodeSelection(se, correctedEp, resumePositionMs = 0L)
                } else {
                    Logger.warn(TAG, "resource 默认选集无法匹配到 season-info，回退兜底逻辑: se=$se, ep=$ep")
                }
            } else {
                Logger.warn(TAG, "resource 默认选集缺少 se/ep 字段，回退兜底逻辑: se=${firstItem.se}, ep=${firstItem.ep}")
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Logger.error(TAG, "通过 resource 接口获取默认播放失败: ${e.message}")
        }
        return null
    }

    /**
     * Returns null when the season is null or the range is empty or inverted.
     */
    fun getEpisodeRange(seasonInfo: BffSeasonInfo?): SeasonEpisodeRange? {
        if (seasonInfo == null) return null
        val positiveEpisodes = seasonInfo.allEp.orEmpty().filter { it > 0 }
        // epFrom is the smallest positive entry of allEp, or 1 when there is none.
        val epFrom = positiveEpisodes.minOrNull() ?: 1
        // A positive maxEp wins over allEp. For example, allEp [2,3,7] with maxEp 10 gives 2..10,
        // and with maxEp 0 it gives 2..7.
        val epTo = seasonInfo.maxEp.takeIf { it > 0 }
            ?: positiveEpisodes.maxOrNull()
            ?: 0
        // A maxEp below the first listed episode, such as allEp [5] with maxEp 3, gives null.
        return if (epTo > 0 && epFrom <= epTo) {
            SeasonEpisodeRange(epFrom = epFrom, epTo = epTo)
        } else {
            null
        }
    }
}
