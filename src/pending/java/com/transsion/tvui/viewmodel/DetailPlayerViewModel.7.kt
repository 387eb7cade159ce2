package com.transsion.tvui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.transsion.tvdata.bean.BffPlayInfoData
import com.transsion.tvdata.bean.BffResourceInfo
import com.transsion.tvdata.bean.BffSeasonInfo
import com.transsion.tvdata.bean.BffSeasonInfoData
import com.transsion.tvdata.bean.BffStreamInfo
import com.transsion.tvdata.bean.BffSubjectInfo
import com.transsion.tvplayer.PlayableStream
import com.transsion.tvplayer.SeasonSelector
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import nk.DataState
import noxid.fox.sckit.VMPPBridge
import og.Logger
import app.data.CollectionRepository
import app.data.HistoryRepository
import app.data.SubjectRepository

@HiltViewModel
class DetailPlayerViewModel @Inject constructor(
    private val repository: SubjectRepository,
    private val historyRepository: HistoryRepository,
    private val collectionRepository: CollectionRepository,
    private val player: SeasonSelector
) : ViewModel() {

    data class SeasonEpisodeRange(
        val epFrom: Int,
        val epTo: Int
    )

    data class SubjectLoadKey(
        val subjectId: String,
        val reloadToken: Long
    ) {
        override fun toString(): String = VMPPBridge.invoke(1607, arrayOf<Any?>(this)) as String
    }

    private val _subjectInfo = MutableStateFlow<DataState<BffSubjectInfo>>(DataState.Loading)
    val subjectInfo: StateFlow<DataState<BffSubjectInfo>> = _subjectInfo

    private val _seasonInfo = MutableStateFlow<DataState<BffSeasonInfoData>>(DataState.Loading)
    val seasonInfo: StateFlow<DataState<BffSeasonInfoData>> = _seasonInfo

    private val _currentSeason = MutableStateFlow(1)
    val currentSeason: StateFlow<Int> = _currentSeason

    private val _currentEpisode = MutableStateFlow(1)
    val currentEpisode: StateFlow<Int> = _currentEpisode

    private val _playInfo = MutableStateFlow<DataState<BffPlayInfoData>>(DataState.Loading)

    /**
     * One extra buffer slot lets a play event be emitted from non-suspending code before the
     * collector picks it up.
     */
    private val _playerEvents = MutableSharedFlow<PlayerEvent>(extraBufferCapacity = 1)
    val playerEvents: SharedFlow<PlayerEvent> = _playerEvents

    private val _uiState = MutableStateFlow(CaptionState())
    val uiState: StateFlow<CaptionState> = _uiState
    
    private val _captionsLoadState = MutableStateFlow<PlaybackEvent>(PlaybackEvent())
    val collectionStates: StateFlow<PlaybackEvent> = _captionsLoadState

    private val _collectionMessages = MutableSharedFlow<CollectionLoadState>(extraBufferCapacity = 1)
    val collectionMessages: SharedFlow<CollectionLoadState> = _collectionMessages

    private var currentSubjectId: String = ""

    private var sessionId: Long = 0L

    // 按季号缓存的分页加载状态
    private val seasonStates = mutableMapOf<Int, SeasonCache>()

    /** 当前实际播放的 streamId */
    var currentStreamId: String = ""
        private set

    /** 标识符：优先 streamId，回退 subjectId */
    val effectiveSubjectId: String
        get() = currentStreamId.ifBlank { currentSubjectId }

    fun requestSeasonPagePreload(season: Int, anchorEpisode: Int, reason: String) {
        triggerSeasonPagePreloadIfNeeded(season, anchorEpisode, reason)
    }

    fun findStreamByResolution(resolution: String): PlayableStream? {
        // A blank resolution never matches; otherwise the first playable item with the exact
        // resolution string wins.
        if (resolution.isBlank()) return null
        return getPlayableItems().firstOrNull { it.resolution == resolution }
    }

    /**
     * 预加载下一季第一页剧集信息。
     */
    fun prefetchNextSeasonFirstPage(
        sessionId: Long,
        subjectId: String,
        currentSeason: Int,
        reason: String
    ) {
        val seasons = getSeasons2()
        val currentIndex = seasons.indexOfFirst { it.se == currentSeason }
        // Stops when the current season is unknown or already the last one, so currentIndex + 1 is
        // always a valid index.
        if (currentIndex < 0 || currentIndex >= seasons.lastIndex) return
        val nextSeason = seasons[currentIndex + 1].se
        val cache = seasonStates[nextSeason]
        // Skips the prefetch when the next season is already loaded or a load is in flight, so
        // repeated calls start no duplicate requests.
        if (cache?.initialized == true || cache?.loading == true) return

        viewModelScope.launch {
            loadPlayInfo(
                sessionId,
                subjectId,
                nextSeason,
                "prefetch_next_season:$reason"
            )
        }
    }

    fun findSeasonInfo(seasonNumber: Int): BffSeasonInfo? {
        // Returns null while season data is loading or failed, not only when the season number is
        // absent.
        val seasons = (_seasonInfo.value as? DataState.Success)?.data?.seasons ?: return null
        return seasons.firstOrNull { it.se == seasonNumber }
    }

    suspend fun prepareInitialSelection(
        sessionId: Long,
        subjectId: String,
        selection: EpisodeSelection
    ): EpisodeSelection? {
        val eps = ensureSeasonContainsEpisode(
            sessionId,
            subjectId,
            selection.season,
            selection.episode,
            "initial_selection"
        ) ?: return null
        // The requested episode is kept only if it is in the loaded playable list; otherwise the
        // first loaded episode of the same season is used, and an empty list yields null.
        if (eps.contains(selection.episode)) return selection
        val fallbackEpisode = eps.firstOrNull() ?: return null
        Logger.Error.u(
            "DetailPlayerVM",
            "初始化选集不在已加载可播列表中，回退当前季首集: season=${selection.season}, targetEpisode=${selection.episode}, fallbackEpisode=$fallbackEpisode"
        )
        return selection.copy(episode = fallbackEpisode)
    }

    // 选择最优流
    fun selectStream(streams: List<BffStreamInfo>?, resources: List<BffResourceInfo>?): PlayableStream? {
        // Streams are tried first; resources are mapped and tried only when no stream is playable,
        // and a null list is treated as empty.
        val primary = mapStreams(streams.orEmpty())
        val chosenStream = player.pickPlayable(primary)
        if (chosenStream != null) return chosenStream

        val fallback = mapResources(resources.orEmpty())
        return player.pickPlayable(fallback).also { fallbackResource ->
            if (fallbackResource != null) {
                Logger.Error.f("DetailPlayerVM", "streams 不可用，降级使用 resources 播放")
            }
        }
    }

    // 选择最优流并下发播放
    fun playStream(
        streams: List<BffStreamInfo>?,
        resources: List<BffResourceInfo>?,
        resumePositionMs: Long
    ): PlayableStream? {
        val stream = selectStream(streams, resources)
        if (stream == null) {
            Logger.Error.u("DetailPlayerVM", "没有可用的播放地址（streams/resources 均为空）")
            return null
        }
        // tryEmit never suspends; with no subscriber ready and the single extra buffer slot taken,
        // it returns false and this play request is lost rather than queued.
        val emitted = _playerEvents.tryEmit(PlayerEvent(stream, resumePositionMs))
        Logger.Error.f(
            "DetailPlayerVM",
            "下发播放请求: emitted=$emitted, streamId=${stream.streamId}, " +
                    "resolution=${stream.resolution}, format=${stream.format}, resume=${resumePositionMs}ms, url=${describeUrl(stream.url)}"
        )
        if (!emitted) {
            Logger.Error.u("DetailPlayerVM", "下发播放请求失败: SharedFlow 缓冲区已满，播放指令可能丢失")
        }
        return stream
    }

    fun refreshCollectionState(subjectId: String) {
        // A blank id resets the collection state to its default instead of querying the
        // repository.
        if (subjectId.isBlank()) {
            _captionsLoadState.value = PlaybackEvent()
            return
        }
        viewModelScope.launch {
            // A failed repository call is treated as an empty collection list, so the subject
            // shows as not collected.
            val collections = runCatching { collectionRepository.getCollections() }.getOrElse { emptyList() }
            // Collections are fetched asynchronously; if the screen switched to another subject
            // meanwhile, the result is dropped so it cannot overwrite the newer subject's state.
            if (currentSubjectId != subjectId) return@launch
            val collected = collections.any { it.subjectId == subjectId }
            _captionsLoadState.value = PlaybackEvent(
                collectedSubjectId = subjectId,
                isCollected = collected
            )
        }
    }

    fun refreshDetailDataAfterAutoPlay(source: String, targetSeason: Int, targetEpisode: Int) {
        // Session and subject are captured before launching, so the refresh runs for the values
        // current at call time even if they change before the coroutine starts.
        val sessionId = sessionId
        val subjectId = currentSubjectId
        // A session id of zero or less, or a blank subject, means no detail has been loaded yet,
        // so there is nothing to refresh.
        if (sessionId <= 0L || subjectId.isBlank()) return
        viewModelScope.launch {
            refreshDetailDataAfterAutoPlay(
                source = source,
                subjectId = subjectId,
                sessionId = sessionId,
                targetSeason = targetSeason,
                targetEpisode = targetEpisode
            )
        }
    }

    companion object
}
