package com.transsion.tvui.viewmodel

import androidx.lifecycle.ViewModel
import com.transsion.tvdata.bean.BffDetailRecData
import com.transsion.tvdata.bean.BffDubInfoData
import com.transsion.tvdata.bean.BffPlayInfoData
import com.transsion.tvdata.bean.BffSeasonInfo
import com.transsion.tvdata.bean.BffSeasonInfoData
import com.transsion.tvdata.bean.BffSubjectInfo
import com.transsion.tvplayer.SeasonSelector
import java.util.concurrent.CancellationException
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.r1_2
import kotlinx.coroutines.v_2
import locator.ServiceLocator
import logging.Logger
import noxid.fox.sckit.VMPPBridge
import app.data.CollectionRepository
import app.data.HistoryRepository
import app.data.SubjectRepository
import state.DataState

class DetailPlayerViewModel : ViewModel() {
    private val repository: SubjectRepository = ServiceLocator.provideSubjectRepository()
    private val historyRepository: HistoryRepository =
        ServiceLocator.provideHistoryRepository() //观看历史等
    private val collectionRepository: CollectionRepository =
        ServiceLocator.provideCollectionRepository() //获取收藏状态收藏/取消
    private val player: SeasonSelector = SeasonSelector()

    private val _subjectInfo = MutableStateFlow<DataState<BffSubjectInfo>>(DataState.Loading)
    val subjectInfo: StateFlow<DataState<BffSubjectInfo>> = _subjectInfo.asStateFlow()
    private val _seasonInfo = MutableStateFlow<DataState<BffSeasonInfoData>>(DataState.Loading) //选集所需
    val seasonInfo: StateFlow<DataState<BffSeasonInfoData>> = _seasonInfo.asStateFlow()
    private val _currentEpisode = MutableStateFlow(1)
    val currentEpisode: StateFlow<Int> = _currentEpisode.asStateFlow()
    private val _browsingSeason = MutableStateFlow(1)
    val browsingSeason: StateFlow<Int> = _browsingSeason.asStateFlow()
    private val _resolvedEpisode = MutableStateFlow(1)
    val resolvedEpisode: StateFlow<Int> = _resolvedEpisode.asStateFlow()
    private val _playInfo = MutableStateFlow<DataState<BffPlayInfoData>>(DataState.Loading) //播放流数据
    val playInfo: StateFlow<DataState<BffPlayInfoData>> = _playInfo.asStateFlow()
    /**
     * The single extra slot lets one UI event be emitted without a collector ready to receive it.
     */
    private val _events = MutableSharedFlow<PlayerEvent>(extraBufferCapacity = 1)
    val events: SharedFlow<PlayerEvent> = _events //ui相关事件集合
    private val _dubInfo = MutableStateFlow<DataState<BffDubInfoData>>(DataState.Loading)
    val dubInfo: StateFlow<DataState<BffDubInfoData>> = _dubInfo.asStateFlow()
    private val _detailRec = MutableStateFlow<DataState<BffDetailRecData>>(DataState.Loading) //推荐
    val detailRec: StateFlow<DataState<BffDetailRecData>> = _detailRec.asStateFlow()
    private val _uiState = MutableStateFlow(CaptionState())
    val uiState: StateFlow<CaptionState> = _uiState.asStateFlow() //字幕
    private val _collection = MutableStateFlow(PlaybackEvent())
    val collection: StateFlow<PlaybackEvent> = _collection.asStateFlow() //收藏
    /**
     * Holds up to four collection prompts. When the buffer is full the oldest prompt is dropped,
     * so emitting never suspends.
     */
    private val _effects = MutableSharedFlow<CollectionLoadState>(
        extraBufferCapacity = 4,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    val effects: SharedFlow<CollectionLoadState> = _effects //收藏提示
    private val _resumePosition = MutableStateFlow(0L) //续播
    private var currentSubjectId: String = ""
    private var currentStreamId: String = ""
    private val _subjectReloadKey = MutableStateFlow<SubjectReloadKey?>(null)
    /**
     * Only the latest play-info command matters, so older pending commands are discarded.
     */
    private val _commands = MutableSharedFlow<LoadPlayInfoCommand>(
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    private var sessionId = 0L
    private var ready = false
    private var loadJob: r1_2? = null
    private var lastPositionMs = 0L
    private var resumePositionMs = 0L
    private var lastSessionId = 0L
    private var lastReloadToken = 0L
    private var lastAudioSwitchContext: AudioSwitchContext? = null
    private var autoPlayInProgress = false
    private var collectionBusy = false
    private var collectionLoaded = false
    private val seasonStates = mutableMapOf<Int, SeasonCache>()
    private val episodeCache = mutableMapOf<Int, v_2<List<Int>>>()
    private var currentResourceId: String = ""
    private var episodeKey: String = ""
    private var subtitleSelectId: String = ""
    private var subtitleLanguageCode: String = ""

    /**
     * The collectors are started in the constructor, so all the properties above must already be
     * initialized.
     */
    init {
        observeSubjectSessions()
        observePlaybackLoads()
    }

    data class SubjectReloadKey(val subjectId: String, val reloadToken: Long) {
        override fun toString(): String = VMPPBridge.invoke(1607, arrayOf<Any>(this)) as String
    }

    data class SeasonEpisodeRange(val epFrom: Int, val epTo: Int)

    fun hasEpisodes(season: Int): Boolean {
        return seasonStates[season]?.hasMore == true
    }

    fun updateSubtitleSelection(subtitleSelectId: String?, subtitleLanguageCode: String?) {
        // Null or whitespace-only input is stored as an empty string.
        this.subtitleSelectId = subtitleSelectId?.trim() ?: ""
        this.subtitleLanguageCode = subtitleLanguageCode?.trim() ?: ""
        // Only a non-blank selection replaces the remembered one
        if (this.subtitleSelectId.isNotBlank()) {
            currentResourceId = this.subtitleSelectId
        }
        if (this.subtitleLanguageCode.isNotBlank()) {
            episodeKey = this.subtitleLanguageCode
        }
    }

    /**
     * Replaces every cached season, so a season missing from the new list no longer reports
     * episodes.
     */
    fun resetSeasonStates(seasons: List<BffSeasonInfo>) {
        seasonStates.clear()
        for (info in seasons) {
            val allEp = info.allEp ?: emptyList()
            val empty = allEp.isEmpty()
            // Each season keeps its episode list when allEp is non-empty. When allEp is missing or
            // empty, the season instead starts from page cursor "1" and the last flag is true.
            // hasEpisodes returns that flag.
            seasonStates[info.se] = SeasonCache(if (empty) "1" else null, empty, false, !empty)
        }
    }

    fun hasNextEpisode(): Boolean {
        // The decision is based on the currently playable items.
        return player.hasNextEpisode(getPlayableItems())
    }

    fun isCurrentSession(sessionId: Long, subjectId: String): Boolean {
        // A response counts only if it belongs to the latest session. The subject must also match,
        // either by the stored id or the effective one, so a result from an earlier open is
        // dropped.
        if (this.sessionId != sessionId) {
            return false
        }
        val effectiveSubjectId = getEffectiveSubjectId()
        return subjectId == currentSubjectId || subjectId == effectiveSubjectId
    }

    fun isSeriesSubject(): Boolean {
        val info = (subjectInfo.value as? DataState.Success)?.data
        // A subject counts as a series only once its info has loaded successfully and its
        // subjectType is 2. While loading or after an error this returns false.
        return info != null && info.subjectType == 2
    }

    suspend fun loadDetailRecForSession(sessionId: Long, subjectId: String) {
        try {
            // This asks for the first page ("1") with up to 20 items.
            val response = repository.getDetailRec(subjectId, "1", 20)
            // The session is checked again after the request returns, because a newer subject or
            // reload may have started while it ran.
            response.data?.let { data ->
                if (!isCurrentSession(sessionId, subjectId)) {
                    logStaleResponse("推荐响应", sessionId, subjectId)
                    return
                }
                _detailRec.value = DataState.Success(data)
                Logger.info(TAG, "推荐列表加载成功: ${data.items?.size} 条")
            } ?: run {
                if (!isCurrentSession(sessionId, subjectId)) {
                    logStaleResponse("推荐空响应", sessionId, subjectId)
                } else {
                    _detailRec.value = DataState.Error("推荐数据为空")
                }
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Failures from a stale session are only logged. The current recommendation state is
            // left untouched.
            if (!isCurrentSession(sessionId, subjectId)) {
                logStaleResponse("推荐异常", sessionId, subjectId)
            } else {
                _detailRec.value = DataState.Error(e.message, e)
                Logger.error(TAG, "加载推荐列表失败: ${e.message}")
            }
        }
    }

    companion object {
        private const val TAG = "DetailPlayerVM"
    }
}
