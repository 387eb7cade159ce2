/*
 * Holds the detail-page and full-screen-player state for one subject at a time and drives it
 * through numbered coroutine sessions. requestReload emits a key, and a collectLatest collector
 * turns that key into runSubjectSession, which loads detail, dub, recommendation, history and
 * season data, picks a season and episode, and emits a LoadPlayInfoCommand. A second collectLatest
 * collector turns each command into a play-info request, picks a stream, emits a PlayerEvent and
 * requests captions. Every asynchronous result is checked against sessionId and the subject before
 * it is written, so results from an older session are dropped. Episode lists are paged per season
 * and merged back into the season StateFlow.
 */
package com.transsion.tvui.viewmodel

import android.net.Uri
import android.os.SystemClock
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.transsion.tvdata.bean.BffDetailRecData
import com.transsion.tvdata.bean.BffDubInfoData
import com.transsion.tvdata.bean.BffExtCaption
import com.transsion.tvdata.bean.BffPlayInfoData
import com.transsion.tvdata.bean.BffResourceInfo
import com.transsion.tvdata.bean.BffSeasonInfo
import com.transsion.tvdata.bean.BffSeasonInfoData
import com.transsion.tvdata.bean.BffStreamInfo
import com.transsion.tvdata.bean.BffSubjectInfo
import com.transsion.tvdata.bean.BffSubjectResource
import com.transsion.tvdata.db.CollectionEntity
import com.transsion.tvdata.db.HistoryEntity
import com.transsion.tvplayer.PlayableStream
import com.transsion.tvplayer.PlayerController
import com.transsion.tvplayer.SeasonSelector
import com.transsion.tvplayer.StreamFormat
import com.transsion.tvplayer.SubtitleSelection
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlin.math.abs
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import locator.ServiceLocator
import log.Logger
import app.data.CollectionRepository
import app.data.HistoryRepository
import app.data.SubjectRepository
import state.DataState

/**
 * 详情页 + 播放器 ViewModel
 *
 * 负责详情半屏和全屏播放器的数据加载和状态管理
 */
class DetailPlayerViewModel : ViewModel() {
    /**
     * The repositories are fetched from ServiceLocator once, at construction, and each ViewModel
     * instance keeps the instances it got then.
     */
    private val repository: SubjectRepository = ServiceLocator.provideSubjectRepository()
    private val historyRepository: HistoryRepository =
        ServiceLocator.provideHistoryRepository() //观看历史等
    private val collectionRepository: CollectionRepository =
        ServiceLocator.provideCollectionRepository() //获取收藏状态收藏/取消
    /**
     * Only selectStream uses this selector. It calls pickPlayable first on the mapped streams and
     * then on the mapped resources.
     */
    private val streamSelector: SeasonSelector = SeasonSelector()

    /**
     * Every DataState flow starts as Loading, but reset() sets them all to Idle at each session
     * start. After the first session, a part that has not loaded yet reads Idle rather than
     * Loading.
     */
    private val _subjectInfo = MutableStateFlow<DataState<BffSubjectInfo>>(DataState.Loading)
    val subjectInfo: StateFlow<DataState<BffSubjectInfo>> = _subjectInfo.asStateFlow()
    private val _seasonInfo = MutableStateFlow<DataState<BffSeasonInfoData>>(DataState.Loading) //选集所需
    val seasonInfo: StateFlow<DataState<BffSeasonInfoData>> = _seasonInfo.asStateFlow()
    /** 当前播放的季 */
    private val _currentSeason = MutableStateFlow(1)
    val currentSeason: StateFlow<Int> = _currentSeason.asStateFlow()
    /**
     * The browsing season is the season whose episodes the page shows. It can differ from the
     * current (playing) season when the user browses without picking an episode, and
     * applyCurrentSeasonEpisode moves it only when asked to.
     */
    private val _browsingSeason = MutableStateFlow(1)
    val browsingSeason: StateFlow<Int> = _browsingSeason.asStateFlow()
    /** 当前播放剧集 */
    private val _currentEpisode = MutableStateFlow(1)
    val currentEpisode: StateFlow<Int> = _currentEpisode.asStateFlow()
    private val _playInfo = MutableStateFlow<DataState<BffPlayInfoData>>(DataState.Loading) //播放流数据
    val playInfo: StateFlow<DataState<BffPlayInfoData>> = _playInfo.asStateFlow()
    /**
     * One extra slot with the default SUSPEND overflow means playStream's tryEmit returns false
     * when a collector has not yet taken the previous event. With no collector, a SharedFlow
     * without replay drops the event and tryEmit still returns true.
     */
    private val _events = MutableSharedFlow<PlayerEvent>(extraBufferCapacity = 1)
    val events: SharedFlow<PlayerEvent> = _events //ui相关事件集合
    private val _dubInfo = MutableStateFlow<DataState<BffDubInfoData>>(DataState.Loading)
    val dubInfo: StateFlow<DataState<BffDubInfoData>> = _dubInfo.asStateFlow()
    private val _detailRec = MutableStateFlow<DataState<BffDetailRecData>>(DataState.Loading) //推荐
    val detailRec: StateFlow<DataState<BffDetailRecData>> = _detailRec.asStateFlow()
    private val _captionState = MutableStateFlow(CaptionState())
    val captionState: StateFlow<CaptionState> = _captionState.asStateFlow() //字幕
    private val _collection = MutableStateFlow(PlaybackEvent())
    val collection: StateFlow<PlaybackEvent> = _collection.asStateFlow() //收藏
    /**
     * Four slots with DROP_OLDEST mean tryEmit never fails here. A burst of more than four
     * collection effects keeps only the newest four.
     */
    private val _effects = MutableSharedFlow<CollectionLoadState>(
        extraBufferCapacity = 4,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    val effects: SharedFlow<CollectionLoadState> = _effects //收藏提示
    /**
     * This flow is public and mutable. dispatchPlayCommand writes each command's position into it,
     * selectEpisode and resetResumePosition zero it, and requestPlayback replays whatever it
     * holds.
     */
    val resumePositionState = MutableStateFlow(0L) //续播
    /**
     * The subject of the running session. startSession sets it, and isCurrentSession and the
     * launched tasks compare against it to drop results after a switch.
     */
    private var currentSubjectId: String = ""
    /** 当前实际播放的 streamId */
    var currentStreamId: String = ""
        private set
    /**
     * Null until the first requestReload; filterNotNull in observeSubjectSessions skips that
     * initial value.
     */
    private val _subjectReloadKey = MutableStateFlow<SubjectReloadKey?>(null)
    /**
     * Holds one unconsumed command and drops the oldest, so tryEmit always succeeds and a burst of
     * play requests collapses to the newest one.
     */
    private val _commands = MutableSharedFlow<LoadPlayInfoCommand>(
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    /**
     * A counter that startSession increments. Work that captured an older value is treated as
     * stale by isCurrentSession, even for the same subject.
     */
    private var sessionId = 0L
    /**
     * selectSeason sets this flag and reset clears it. runSubjectSession reads it to decide
     * whether the default selection may also move the browsing season.
     */
    private var userBrowsedSeason = false
    private var captionJob: Job? = null
    private var resumePositionMs = 0L
    /**
     * selectEpisode and selectSeason increment this token. A selectSeason coroutine that finds a
     * different value after its episode load drops its result, so the latest user action wins.
     * reset sets it back to 0.
     */
    private var selectionToken = 0L
    /**
     * switchDubbingSubject sets this just before requestReload. The next session for the same
     * target subject consumes it once, and startSession discards it when a session starts for any
     * other subject.
     */
    private var lastAudioSwitchContext: AudioSwitchContext? = null
    private var autoPlayInProgress = false
    /**
     * The elapsedRealtime timestamp of the last auto-play attempt. reset() does not clear it, so
     * the debounce window spans a session change.
     */
    private var lastAutoPlayRequestAtMs: Long = 0L
    /**
     * Never reset, so each requestReload builds a key unequal to the previous one and the
     * StateFlow emits even when the same subjectId is reloaded.
     */
    private var reloadKey: Long = 0L
    /**
     * Set while a collection write runs, so toggleCollection ignores taps until that write
     * finishes.
     */
    private var collectionBusy = false
    /**
     * Set by selectEpisode and cleared by reset. The session pipeline checks it so that a user's
     * episode choice is not overridden by the default selection.
     */
    private var episodeSelected = false
    /**
     * Paging state keyed by season number. resetSeasonStates rebuilds it from the season info, and
     * loadNextEpisodePageForSeason creates an entry with defaults (cursor "1", hasMore true) for a
     * season it does not know.
     */
    private val seasonStates = mutableMapOf<Int, SeasonCache>()
    /**
     * Holds one deferred per season while a page load runs. A second caller for that season awaits
     * it instead of sending another request, and the load removes its entry in finally.
     */
    private val inFlightEpisodeLoads = mutableMapOf<Int, CompletableDeferred<List<Int>?>>()
    /**
     * The pending pair is what getPendingSubtitleSelection hands to the player: it comes from
     * history, an audio switch, or the last non-blank user choice. The two fields below hold the
     * latest reported choice, blank included, and that choice is what history and audio-switch
     * contexts record.
     */
    private var pendingSubtitleSelectId: String = ""
    private var pendingSubtitleLanguageCode: String = ""
    private var subtitleSelectId: String = ""
    private var subtitleLanguageCode: String = ""

    /** 标识符：优先 streamId，回退 subjectId */
    val effectiveSubjectId: String
        get() = currentStreamId.ifBlank { currentSubjectId }

    /**
     * Both collectors start with the ViewModel and live as long as viewModelScope. Nothing loads
     * until requestReload emits the first key.
     */
    init {
        observeSubjectSessions()
        observePlaybackLoads()
    }

    /**
     * The token makes two reloads of the same subject unequal values.
     */
    data class SubjectReloadKey(val subjectId: String, val reloadToken: Long)

    /**
     * 季内剧集范围
     */
    data class SeasonEpisodeRange(val epFrom: Int, val epTo: Int)

    /**
     * Paging cursor for one season. nextPage is the page string for the next request (null when
     * none can be asked for), hasMore mirrors the pager flag from the response, loading is true
     * while a request runs, and initialized turns true once a page or a full allEp list is known.
     */
    data class SeasonCache(
        var nextPage: String? = "1",
        var hasMore: Boolean = true,
        var loading: Boolean = false,
        var initialized: Boolean = false,
    )

    /**
     * playStream emits this on _events; it carries the chosen stream and the position where
     * playback starts.
     */
    data class PlayerEvent(
        val stream: PlayableStream,
        val resumePositionMs: Long,
    )

    /**
     * The subject and stream the captions belong to. requestCaptionsForStream compares both to
     * skip a repeated request.
     */
    data class CaptionState(
        val subjectId: String = "",
        val streamId: String = "",
        val captions: List<BffExtCaption> = emptyList(),
    )

    /**
     * Holds whether subjectId is in the user's collections. The default (blank subject, false) is
     * shown after reset and until refreshCollectionState finishes.
     */
    data class PlaybackEvent(
        val subjectId: String = "",
        val isInCollection: Boolean = false,
    )

    /**
     * Season and episode are null unless the saved progress is positive and the stored value is
     * above 0. The subtitle fields may be null when the stored history has none.
     */
    data class HistorySnapshot(
        val resumePositionMs: Long,
        val restoredSeason: Int?,
        val restoredEpisode: Int?,
        val subtitleSelectId: String?,
        val subtitleLanguageCode: String?,
    )

    /**
     * Captured when switching to another dubbed subject, so the new session resumes the same
     * season, episode, position and subtitle. Season and episode are null when the old subject is
     * not a series.
     */
    data class AudioSwitchContext(
        val sourceSubjectId: String,
        val targetSubjectId: String,
        val targetSeason: Int?,
        val targetEpisode: Int?,
        val resumePositionMs: Long,
        val subtitleSelectId: String,
        val subtitleLanguageCode: String,
    )

    /**
     * sessionSubjectId is what isCurrentSession checks. requestSubjectId is the id sent to
     * getPlayInfo, and on success it becomes currentStreamId. Season and episode are 0 for a
     * non-series subject.
     */
    data class LoadPlayInfoCommand(
        val sessionId: Long,
        val sessionSubjectId: String,
        val requestSubjectId: String,
        val season: Int?,
        val episode: Int?,
        val resumePositionMs: Long,
    )

    /**
     * A season and episode pair plus a start position. Only audio-switch and history selections
     * carry a non-zero position; resource and fallback defaults start at 0.
     */
    data class EpisodeSelection(
        val season: Int,
        val episode: Int,
        val resumePositionMs: Long,
    )

    // ==================== 会话 ====================

    /**
     * 发出新的重载 key，强制重新加载指定作品的详情。
     */
    fun requestReload(subjectId: String) {
        // An empty id is ignored. A blank but non-empty id still starts a session.
        if (subjectId.isEmpty()) return
        reloadKey += 1
        _subjectReloadKey.value = SubjectReloadKey(subjectId = subjectId, reloadToken = reloadKey)
    }

    /**
     * collectLatest cancels the running runSubjectSession, including its launched dub and
     * recommendation loads, when a newer key arrives, so only the newest session keeps going.
     */
    private fun observeSubjectSessions() {
        viewModelScope.launch {
            _subjectReloadKey.filterNotNull().collectLatest { key -> runSubjectSession(key.subjectId) }
        }
    }

    /**
     * Each step returns null or stops when the session goes stale. For a series the order is:
     * detail, audio-switch context, history, subtitle restore, season info, initial selection,
     * page loading, and then the play command. coroutineScope waits for the parallel dub and
     * recommendation loads before returning.
     */
    suspend fun runSubjectSession(subjectId: String) {
        coroutineScope {
            // The session id ties every later step to this run; isCurrentSession compares against
            // it after each suspension.
            val sessionId = startSession(subjectId)
            Logger.i(TAG, "开始详情会话: subjectId=$subjectId, sessionId=$sessionId")
            launch { loadDubInfoForSession(sessionId, subjectId) }
            launch { loadDetailRecForSession(sessionId, subjectId) }
            // A failed, empty or stale detail load ends the session, so no history, selection or
            // playback follows.
            val subjectInfo = loadSubjectInfoForSession(sessionId, subjectId) ?: return@coroutineScope
            // The context is consumed before history is read, so it can take priority over history
            // in both the subtitle restore and the initial selection.
            val audioSwitchContext = consumePendingPlayback(subjectId)
            val historySnapshot = loadHistoryRestoreSnapshot(subjectId)
            // Loading history suspends, so the session is checked again before any subtitle or
            // selection state is written.
            if (!isCurrentSession(sessionId, subjectId)) {
                logStaleResponse("历史恢复", sessionId, subjectId)
                return@coroutineScope
            }
            restoreSubtitleSelection(historySnapshot, audioSwitchContext)
            // Anything but a series plays directly without a season/episode selection
            if (subjectInfo.subjectType != 2) {
                // For a non-series subject an audio-switch position beats the history position,
                // and either may be 0.
                val positionMs = audioSwitchContext?.resumePositionMs ?: historySnapshot.resumePositionMs
                // Season and episode go out as 0. The request id is effectiveSubjectId, which
                // startSession set to subjectId.
                dispatchPlayCommand(sessionId, subjectId, 0, 0, positionMs, effectiveSubjectId)
                return@coroutineScope
            }
            val seasonInfo = loadSeasonInfoForSession(sessionId, subjectId) ?: return@coroutineScope
            val initialSelection = resolveTvInitialSelection(
                sessionId, subjectId, seasonInfo, historySnapshot, audioSwitchContext
            ) ?: return@coroutineScope
            // This may page through the season until the episode appears, and falls back to the
            // first loaded episode if it never does.
            val selection = prepareInitialSelection(sessionId, subjectId, initialSelection)
                ?: return@coroutineScope
            // A user's episode choice has already dispatched its own play command. In that case
            // the default selection neither overwrites the season and episode state nor sends a
            // second command.
            if (isSelectionOverridden()) {
                Logger.i(TAG, "默认选集已被手动操作覆盖: subjectId=$subjectId, sessionId=$sessionId")
                return@coroutineScope
            }
            // Whether the selection also moves the browsing season depends on whether the user has
            // browsed a season of their own by this moment.
            applyCurrentSeasonEpisode(selection.season, selection.episode, !hasUserBrowsedSeason())
            dispatchPlayCommand(sessionId, subjectId, selection.season, selection.episode, selection.resumePositionMs, effectiveSubjectId)
            // Preloads further pages of the chosen season and the first page of the season after
            // it.
            onSeasonSelected(sessionId, subjectId, selection.season, "initial_selection")
        }
    }

    /**
     * 切换到新的详情会话，并丢弃旧会话尚未返回的结果。
     */
    fun startSession(subjectId: String): Long {
        // Incrementing first makes every result tied to the previous id stale at once, before any
        // state is cleared.
        sessionId += 1
        currentSubjectId = subjectId
        // This runs before reset so that an audio-switch context survives only when this session
        // is its target.
        discardPendingPlayback(subjectId)
        reset()
        // reset() blanks currentStreamId. Setting it back here makes effectiveSubjectId equal the
        // new subject until a play-info load replaces it.
        currentStreamId = subjectId
        return sessionId
    }

    fun isCurrentSession(sessionId: Long, subjectId: String): Boolean {
        // A different session id is stale even if the subject is the same, for example after a
        // reload of the same subject.
        if (this.sessionId != sessionId) {
            return false
        }
        // The playback id is accepted as well as the session subject, because caption requests are
        // tied to the play-info request id, which can differ from currentSubjectId.
        return subjectId == currentSubjectId || subjectId == effectiveSubjectId
    }

    /**
     * 记录被忽略的过期异步结果。
     */
    private fun logStaleResponse(source: String, sessionId: Long, subjectId: String) {
        Logger.d(TAG,
            "忽略过期$source: subjectId=$subjectId, sessionId=$sessionId, activeSessionId=${this.sessionId}, currentSubjectId=$currentSubjectId, playbackSubjectId=$effectiveSubjectId"
        )
    }

    /**
     * Clears the per-subject state. sessionId, reloadKey, lastAudioSwitchContext, collectionBusy
     * and lastAutoPlayRequestAtMs are left as they are.
     */
    fun reset() {
        // Cancelling here stops a caption request for the old stream before the caption state is
        // cleared.
        captionJob?.cancel()
        captionJob = null

        _subjectInfo.value = DataState.Idle
        _seasonInfo.value = DataState.Idle
        _playInfo.value = DataState.Idle
        _dubInfo.value = DataState.Idle
        _detailRec.value = DataState.Idle
        _captionState.value = CaptionState()
        resumePositionState.value = 0L
        _collection.value = PlaybackEvent()

        _currentSeason.value = 1
        _browsingSeason.value = 1
        _currentEpisode.value = 1
        currentStreamId = ""

        // 重置其他状态
        userBrowsedSeason = false
        episodeSelected = false
        pendingSubtitleSelectId = ""
        pendingSubtitleLanguageCode = ""
        subtitleSelectId = ""
        subtitleLanguageCode = ""
        seasonStates.clear()
        // Clearing the map does not complete the deferreds; a load still running for the old
        // session later finds itself stale and completes its deferred with null.
        inFlightEpisodeLoads.clear()
        selectionToken = 0L
        autoPlayInProgress = false
        resumePositionMs = 0L
    }

    /**
     * Keeps the pending context only when the new session is for its target subject; any other
     * target drops it.
     */
    private fun discardPendingPlayback(nextSubjectId: String) {
        val pending = lastAudioSwitchContext ?: return
        if (pending.targetSubjectId == nextSubjectId) return
        lastAudioSwitchContext = null
        Logger.i(
            TAG,
            "丢弃未消费切配音上下文: targetSubjectId=${pending.targetSubjectId}, nextSubjectId=$nextSubjectId"
        )
    }

    /**
     * Returns the context only for its target subject and clears it, so it applies to at most one
     * session.
     */
    private fun consumePendingPlayback(subjectId: String): AudioSwitchContext? {
        val pending = lastAudioSwitchContext ?: return null
        if (pending.targetSubjectId != subjectId) return null
        lastAudioSwitchContext = null
        Logger.i(
            TAG,
            "消费切配音上下文: from=${pending.sourceSubjectId}, target=${pending.targetSubjectId}, se=${pending.targetSeason}, ep=${pending.targetEpisode}, seek=${pending.resumePositionMs}ms, subtitleSelectId=${pending.subtitleSelectId}, subtitleLanguageCode=${pending.subtitleLanguageCode}"
        )
        return pending
    }

    // ==================== 加载 ====================

    /**
     * 加载作品详情，并把结果写回当前详情页 state。
     */
    suspend fun loadSubjectInfoForSession(sessionId: Long, subjectId: String): BffSubjectInfo? {
        // Returns the info only for the current session. null covers a stale, empty or failed
        // response, and only the current session gets an Error written.
        return try {
            (repository.getSubjectInfo(subjectId).data)?.let { info ->
                if (!isCurrentSession(sessionId, subjectId)) {
                    logStaleResponse("作品详情响应", sessionId, subjectId)
                    // This return leaves loadSubjectInfoForSession itself, not just the let block,
                    // so a stale response writes nothing.
                    return null
                }
                _subjectInfo.value = DataState.Success(info)
                Logger.d(TAG,"作品详情加载成功: ${info.title}, type=${info.subjectType}")
                // Collection state is refreshed only after a detail load that succeeded for the
                // current session.
                refreshCollectionState(subjectId)
                info
            } ?: run {
                if (!isCurrentSession(sessionId, subjectId)) {
                    logStaleResponse("作品详情空响应", sessionId, subjectId)
                    return null
                }
                _subjectInfo.value = DataState.Error("作品详情数据为空")
                Logger.e(TAG,"作品详情数据为空: subjectId=$subjectId")
                null
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so that collectLatest and coroutineScope can stop the
            // session; the generic catch below would otherwise swallow it.
            throw e
        } catch (e: Exception) {
            if (!isCurrentSession(sessionId, subjectId)) {
                logStaleResponse("作品详情异常", sessionId, subjectId)
                return null
            }
            _subjectInfo.value = DataState.Error(e.message, e)
            Logger.w(TAG,"加载作品详情失败: ${e.message}")
            null
        }
    }

    /** Load season metadata for the provided session. */
    suspend fun loadSeasonInfoForSession(sessionId: Long, subjectId: String): BffSeasonInfoData? {
        return try {
            val result = repository.getSeasonInfo(subjectId)
            val data = result.data
            // A response whose seasons list is null or empty counts as empty data.
            if (data != null && !data.seasons.isNullOrEmpty()) {
                // The paging map is rebuilt from these seasons before _seasonInfo is published.
                resetSeasonStates(data.seasons.orEmpty())
                if (!isCurrentSession(sessionId, subjectId)) {
                    logStaleResponse("季信息响应", sessionId, subjectId)
                    return null
                }
                // getEpisodesOfSeason, getSeasons and findSeasonInfo read this flow, so they only
                // see seasons once this Success is written.
                _seasonInfo.value = DataState.Success(data)
                Logger.debug(TAG, "季信息加载成功: ${data.seasons?.size} 季")
                data
            } else {
                if (!isCurrentSession(sessionId, subjectId)) {
                    logStaleResponse("季信息空响应", sessionId, subjectId)
                    return null
                }
                _seasonInfo.value = DataState.Error("季信息数据为空")
                null
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            if (!isCurrentSession(sessionId, subjectId)) {
                logStaleResponse("季信息异常", sessionId, subjectId)
                return null
            }
            _seasonInfo.value = DataState.Error(e.message, e)
            Logger.error(TAG, "加载季信息失败: ${e.message}")
            null
        }
    }

    /**
     * 加载配音信息
     */
    private suspend fun loadDubInfoForSession(sessionId: Long, subjectId: String) {
        try {

            // Dub info runs in parallel with the detail load, and nothing in the session waits for
            // its result. Later, buildDubSubjectIds reads the dub ids from _dubInfo when a history
            // entry is saved.
            val result = repository.getDubInfo(subjectId)
            val dubData = result.data
            if (dubData != null) {
                if (!isCurrentSession(sessionId, subjectId)) {
                    logStaleResponse("配音响应", sessionId, subjectId)
                    return
                }
                _dubInfo.value = DataState.Success(dubData)
                Logger.info(TAG, "配音信息加载成功: ${dubData.items?.size} 种语言")
            } else {
                if (!isCurrentSession(sessionId, subjectId)) {
                    logStaleResponse("配音空响应", sessionId, subjectId)
                    return
                }
                _dubInfo.value = DataState.Error("配音数据为空")
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            if (!isCurrentSession(sessionId, subjectId)) {
                logStaleResponse("配音异常", sessionId, subjectId)
                return
            }
            _dubInfo.value = DataState.Error(e.message, e)
            Logger.error(TAG, "加载配音信息失败: ${e.message}")
        }
    }

    suspend fun loadDetailRecForSession(sessionId: Long, subjectId: String) {
        try {
            // Only page "1" with 20 items is requested; no later pages are loaded here.
            val response = repository.getDetailRec(subjectId, "1", 20)
            response.data?.let { data ->
                if (!isCurrentSession(sessionId, subjectId)) {
                    logStaleResponse("推荐响应", sessionId, subjectId)
                    return
                }
                _detailRec.value = DataState.Success(data)
                Logger.info(TAG, "推荐列表加载成功: ${data.items?.size} 条")
            } ?: run {
                if (!isCurrentSession(sessionId, subjectId)) {
                    // A stale empty response is only logged, and the current session's state is
                    // left untouched.
                    logStaleResponse("推荐空响应", sessionId, subjectId)
                } else {
                    _detailRec.value = DataState.Error("推荐数据为空")
                }
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            if (!isCurrentSession(sessionId, subjectId)) {
                logStaleResponse("推荐异常", sessionId, subjectId)
            } else {
                _detailRec.value = DataState.Error(e.message, e)
                Logger.error(TAG, "加载推荐列表失败: ${e.message}")
            }
        }
    }

    /**
     * 查询历史只读查询，禁止在内部写入历史。
     */
    private suspend fun loadHistoryRestoreSnapshot(subjectId: String): HistorySnapshot {
        // Any error falls back to an empty snapshot, so a failed history read never stops the
        // session from playing.
        return try {
            val history = historyRepository.getHistory(subjectId)
            if (history != null) {
                // Without positive progress the saved season and episode are dropped: progress 0
                // with se 2 and ep 4 gives null and null, so the default selection is used.
                val hasProgress = history.progress > 0
                Logger.info(
                    TAG,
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
                Logger.info(TAG, "无播放历史，按默认逻辑加载")
                HistorySnapshot(
                    resumePositionMs = 0L,
                    restoredSeason = null,
                    restoredEpisode = null,
                    subtitleSelectId = "",
                    subtitleLanguageCode = ""
                )
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Logger.error(TAG, "查询播放历史失败: ${e.message}")
            HistorySnapshot(
                resumePositionMs = 0L,
                restoredSeason = null,
                restoredEpisode = null,
                subtitleSelectId = "",
                subtitleLanguageCode = ""
            )
        }
    }

    fun refreshDetailDataAfterAutoPlay(source: String, targetSeason: Int, targetEpisode: Int) {
        // The session id and subject are captured before launching, so the launched call works
        // with the values current at the moment auto-play switched episodes.
        val sessionId = sessionId
        val subjectId = currentSubjectId
        // Does nothing before the first startSession, while sessionId is 0 and the subject is
        // blank.
        if (sessionId <= 0L || subjectId.isBlank()) return
        viewModelScope.launch {
            refreshDetailDataAfterAutoPlay(
                scope = this,
                source = source,
                subjectId = subjectId,
                sessionId = sessionId,
                targetSeason = targetSeason,
                targetEpisode = targetEpisode
            )
        }
    }

    // ==================== 初始选集 ====================

    /**
     * Picks the initial season and episode: the audio-switch context wins, then the watch history,
     * then the default selection.
     */
    private suspend fun resolveTvInitialSelection(
        sessionId: Long,
        subjectId: String,
        seasonInfo: BffSeasonInfoData,
        historySnapshot: HistorySnapshot,
        audioSwitchContext: AudioSwitchContext?
    ): EpisodeSelection? {
        // Returns null for an empty season list. runSubjectSession then ends without playing
        // anything.
        val seasons: List<BffSeasonInfo> = seasonInfo.seasons ?: emptyList()
        if (seasons.isEmpty()) {
            return null
        }
        if (audioSwitchContext != null) {
            val season = audioSwitchContext.targetSeason
            val episode = audioSwitchContext.targetEpisode
            if (season != null && episode != null) {
                // The target season must exist in the freshly loaded season list. The episode is
                // then corrected to one that season allows.
                val resolvedEpisode = seasons.firstOrNull { it.se == season }
                    ?.let { resolveEpisodeFromSeasonInfo(it, episode, "audio_switch") }
                if (resolvedEpisode != null) {
                    Logger.i(
                        TAG,
                        "从切配音上下文恢复选集: S$season E$resolvedEpisode, seek=${audioSwitchContext.resumePositionMs}ms"
                    )
                    return EpisodeSelection(season, resolvedEpisode, audioSwitchContext.resumePositionMs)
                }
                Logger.w(
                    TAG,
                    "切配音上下文季集已失效，回退历史/默认逻辑: subjectId=$subjectId, se=$season, ep=$episode"
                )
            }
        }
        val season = historySnapshot.restoredSeason
        val episode = historySnapshot.restoredEpisode
        // Both values are non-null only when the saved progress was positive, so a history without
        // progress skips straight to the default.
        if (season != null && episode != null) {
            val resolvedEpisode = seasons.firstOrNull { it.se == season }
                ?.let { resolveEpisodeFromSeasonInfo(it, episode, "history") }
            if (resolvedEpisode != null) {
                Logger.i(TAG, "从历史恢复选集: S$season E$resolvedEpisode")
                return EpisodeSelection(season, resolvedEpisode, historySnapshot.resumePositionMs)
            }
            Logger.w(TAG, "历史季集已失效，回退默认播放: subjectId=$subjectId, se=$season, ep=$episode")
        }
        // If no default can be resolved, findDefaultSeasonEpisode picks from the non-empty season list.
        return resolveDefaultEpisodeFromResource(sessionId, subjectId, seasons) ?: findDefaultSeasonEpisode(seasons)
    }

    /**
     * Asks for one item of page "1" and uses its season and episode as the default. A missing or
     * non-positive value, an unknown season, a stale session or an error all return null, so the
     * caller uses findDefaultSeasonEpisode.
     */
    suspend fun resolveDefaultEpisodeFromResource(
        sessionId: Long,
        subjectId: String,
        seasons: List<BffSeasonInfo>
    ): EpisodeSelection? {
        try {
            val response = repository.getResource(
                subjectId = subjectId,
                page = "1",
                perPage = 1,
                resolution = "480"
            )
            // The check comes right after the request, so a stale session cannot pick a default
            // from this response.
            if (!isCurrentSession(sessionId, subjectId)) {
                logStaleResponse("resource 默认选集", sessionId, subjectId)
                return null
            }

            val firstItem = response.data?.items?.firstOrNull() ?: return null
            val se = firstItem.se?.takeIf { it > 0 }
            val ep = firstItem.ep?.takeIf { it > 0 }

            if (se != null && ep != null) {
                val seasonInfo = seasons.firstOrNull { it.se == se }
                // The returned episode is the one resolveEpisodeFromSeasonInfo produces for that season, not
                // necessarily the raw ep. For example, the log reads "S2 E5 -> E3" when it
                // corrects 5 to 3.
                val correctedEp = seasonInfo?.let { resolveEpisodeFromSeasonInfo(it, ep, "resource") }

                if (correctedEp != null) {
                    Logger.info(TAG, "通过 resource 接口确定默认播放: S$se E$ep -> E$correctedEp")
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
     * Takes the first season in list order and its first listed episode, or episode 1 when allEp
     * is missing or empty.
     */
    private fun findDefaultSeasonEpisode(seasons: List<BffSeasonInfo>): EpisodeSelection? {
        val firstSeason = seasons.firstOrNull() ?: return null
        val firstEpisode = firstSeason.allEp?.firstOrNull() ?: 1

        return EpisodeSelection(
            season = firstSeason.se,
            episode = firstEpisode,
            resumePositionMs = 0L
        )
    }

    suspend fun prepareInitialSelection(
        sessionId: Long,
        subjectId: String,
        selection: EpisodeSelection
    ): EpisodeSelection? {
        // Example with pages of 20: for a target of S1 E30, pages load until 30 appears or no more
        // pages exist. If the season only reaches 25, the first loaded episode is used, with a
        // warning.
        val eps = ensureSeasonContainsEpisode(
            sessionId,
            subjectId,
            selection.season,
            selection.episode,
            "initial_selection"
        ) ?: return null
        // The selection keeps its resume position only when its own episode was found; the
        // fallback copy also keeps that position.
        if (eps.contains(selection.episode)) return selection
        val fallbackEpisode = eps.firstOrNull() ?: return null
        Logger.w(
            TAG,
            "初始化选集不在已加载可播列表中，回退当前季首集: season=${selection.season}, targetEpisode=${selection.episode}, fallbackEpisode=$fallbackEpisode"
        )
        return selection.copy(episode = fallbackEpisode)
    }

    private suspend fun ensureSeasonContainsEpisode(
        sessionId: Long,
        subjectId: String,
        season: Int,
        episode: Int,
        reason: String,
    ): List<Int>? {
        var episodes = getEpisodesForSeason(
            sessionId = sessionId,
            subjectId = subjectId,
            season = season,
            reason = reason,
        ) ?: return null
        // A non-positive episode cannot be searched for, so the first loaded list is returned as
        // it is.
        if (episode <= 0) return episodes

        // Each pass loads one more page. The loop ends when the episode appears, when hasEpisodes
        // reports no more pages, or when a stale load returns null.
        while (!episodes.contains(episode) && hasEpisodes(season)) {
            episodes = loadNextEpisodePageForSeason(
                sessionId = sessionId,
                subjectId = subjectId,
                season = season,
                reason = reason,
            ) ?: return null
        }
        return episodes
    }

    /** Restore subtitle selection state from history or explicit context. */
    fun restoreSubtitleSelection(historySnapshot: HistorySnapshot, audioSwitchContext: AudioSwitchContext?) {
        // Each field is chosen separately. A context with a blank id and a non-blank language
        // takes the id from history and the language from the context.
        pendingSubtitleSelectId = audioSwitchContext?.subtitleSelectId?.takeIf { it.isNotBlank() } ?: historySnapshot.subtitleSelectId.orEmpty()
        pendingSubtitleLanguageCode = audioSwitchContext?.subtitleLanguageCode?.takeIf { it.isNotBlank() } ?: historySnapshot.subtitleLanguageCode.orEmpty()
        Logger.debug(TAG, "字幕恢复提示已更新: subtitleSelectId=$pendingSubtitleSelectId, subtitleLanguageCode=$pendingSubtitleLanguageCode")
    }

    /** Apply the current season and episode selection. */
    fun applyCurrentSeasonEpisode(season: Int, episode: Int, syncBrowsingSeason: Boolean) {
        // These StateFlows ignore a value equal to the current one, so re-applying the same season
        // or episode does not notify collectors.
        _currentSeason.value = season
        if (syncBrowsingSeason) {
            _browsingSeason.value = season
        }
        // The season is stored in _browsingSeason too only when syncBrowsingSeason is true.
        _currentEpisode.value = episode
        Logger.debug(TAG, "应用当前季集状态: S$season E$episode, syncBrowsingSeason=$syncBrowsingSeason")
    }

    /** True once the user picked an episode while the session's default selection was loading. */
    private fun isSelectionOverridden(): Boolean = episodeSelected

    /** True while the user browses a season of their own choosing, so the default does not move it. */
    private fun hasUserBrowsedSeason(): Boolean = userBrowsedSeason

    /** Follow-up work for the chosen season: the page around its episode and the next season's first page. */
    private fun onSeasonSelected(sessionId: Long, subjectId: String, season: Int, reason: String) {
        triggerSeasonPagePreloadIfNeeded(season, _currentEpisode.value, reason)
        prefetchNextSeasonFirstPage(sessionId, subjectId, season, reason)
    }

    // ==================== 剧集分页 ====================

    fun hasEpisodes(season: Int): Boolean {
        // True only while the season's cache says more pages exist. A season with no cache entry
        // reads false.
        return seasonStates[season]?.hasMore == true
    }

    fun resetSeasonStates(seasons: List<BffSeasonInfo>) {
        // Seasons missing from the new list lose their cache; a later page load for them recreates
        // one with defaults through getOrPut.
        seasonStates.clear()
        for (info in seasons) {
            val allEp = info.allEp ?: emptyList()
            val empty = allEp.isEmpty()
            // Each season keeps its episode list when allEp is non-empty. When allEp is missing or
            // empty, the season instead starts from page cursor "1" with hasMore true (the second
            // flag), which hasEpisodes returns.
            seasonStates[info.se] = SeasonCache(if (empty) "1" else null, empty, false, !empty)
        }
    }

    private suspend fun getEpisodesForSeason(
        sessionId: Long,
        subjectId: String,
        season: Int,
        reason: String,
        useSeasonFixedRangeMode: Boolean = false,
    ): List<Int>? {
        // Cached episodes are returned without a request only when the season is initialized and
        // lists at least one episode; otherwise the next page is loaded.
        val cache = seasonStates[season]
        if (cache?.initialized == true && getEpisodesOfSeason(season).isNotEmpty()) {
            return getEpisodesOfSeason(season)
        }
        return loadNextEpisodePageForSeason(
            sessionId = sessionId,
            subjectId = subjectId,
            season = season,
            reason = reason,
            useSeasonFixedRangeMode = useSeasonFixedRangeMode,
        )
    }

    private suspend fun loadNextEpisodePageForSeason(
        sessionId: Long,
        subjectId: String,
        season: Int,
        reason: String,
        useSeasonFixedRangeMode: Boolean = false
    ): List<Int>? {
        // A season with no cache entry gets a fresh one that starts at page "1" with hasMore true.
        val state = seasonStates.getOrPut(season) { SeasonCache() }
        val inflight = inFlightEpisodeLoads[season]
        // Joins a load of the same season that is already running. If that load was cancelled,
        // await rethrows its cancellation here.
        if (inflight != null) return inflight.await()
        // A season that is fully known is answered from the published list without a request.
        if (state.initialized && !state.hasMore) {
            return getEpisodesOfSeason(season)
        }

        // A null cursor means no page can be requested, so the episodes known so far are returned.
        val cursor = state.nextPage ?: return getEpisodesOfSeason(season)
        val deferred = CompletableDeferred<List<Int>?>()
        // The deferred is registered before the first suspension, so a concurrent caller for this
        // season finds it and waits.
        inFlightEpisodeLoads[season] = deferred
        state.loading = true

        return try {
            // 根据参数决定是否使用季按钮模式（epFrom/epTo）
            val seasonInfo = findSeasonInfo(season)
            val epRange = if (useSeasonFixedRangeMode) getEpisodeRange(seasonInfo) else null

            if (useSeasonFixedRangeMode && epRange == null) {
                Logger.warn(
                    TAG,
                    "季按钮模式缺少有效范围参数，降级为 Page 模式: season=$season, reason=$reason"
                )
            }

            val pagerMode = if (useSeasonFixedRangeMode && epRange != null) {
                2  // 季按钮模式
            } else {
                0  // Page 模式
            }

            val response = repository.getResource(
                subjectId = subjectId,
                page = cursor,
                perPage = 20,
                se = season,
                epFrom = epRange?.epFrom,
                epTo = epRange?.epTo,
                resolution = "480",
                pagerMode = pagerMode
            )

            // A stale response completes the deferred with null, so any waiting caller also stops,
            // and nothing is cached.
            if (!isCurrentSession(sessionId, subjectId)) {
                logStaleResponse("按季加载剧集页", sessionId, subjectId)
                deferred.complete(null)
                return null
            }

            val body = response.data
            // The set keeps each episode once, and sorting gives an ascending list: known 1 to 20
            // plus a page of 21 to 40 gives 1 to 40, and a repeated page adds nothing.
            val fixedEpisodes = linkedSetOf<Int>()
            fixedEpisodes.addAll(getEpisodesOfSeason(season))

            (body?.items ?: emptyList()).forEach { resource ->
                validateRequestedEpisode(season, seasonInfo, resource)?.let { fixedEpisodes.add(it) }
            }

            val episodeNumbers = fixedEpisodes.toList().sorted()

            state.initialized = true
            // A missing pager counts as no more pages.
            state.hasMore = body?.pager?.hasMore == true
            // When more pages exist, the server's nextPage is preferred; otherwise the returned
            // page plus 1, then the cursor plus 1, then 1 plus 1. For example, a blank nextPage
            // with page "2" gives "3", and page null with cursor "4" gives "5".
            state.nextPage = if (state.hasMore) {
                body?.pager?.nextPage.takeUnless { it.isNullOrBlank() }
                    ?: ((body?.pager?.page?.toIntOrNull() ?: cursor.toIntOrNull() ?: 1) + 1).toString()
            } else null

            if (isCurrentSession(sessionId, subjectId)) {
                updateSeasonEpisodes(season, episodeNumbers)
                Logger.info(
                    TAG,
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
                TAG,
                "加载剧集页失败: reason=$reason, season=$season, page=$cursor, error=${error.message}"
            )
            // On failure the cache is left as it was, apart from loading. hasMore and nextPage
            // therefore still allow a retry of the same page, and callers get the episodes known
            // so far.
            val fallback = getEpisodesOfSeason(season)
            deferred.complete(fallback)
            fallback
        } finally {
            state.loading = false
            // Removing the entry in finally frees the season for the next load, whether this one
            // succeeded, failed or was cancelled.
            inFlightEpisodeLoads.remove(season)
        }
    }

    fun getEpisodesOfSeason(season: Int): List<Int> {
        // Reads the published season info, which updateSeasonEpisodes rewrites after every page.
        // The list is empty while the season info is not Success or the season is unknown.
        val data = (_seasonInfo.value as? DataState.Success<BffSeasonInfoData>)?.data
            ?: return emptyList()
        val seasonInfo = data.seasons?.firstOrNull { it.se == season } ?: return emptyList()
        return getAllEpisodes(seasonInfo)
    }

    /**
     * 返回该季的全部剧集，缺失时返回空列表。
     */
    internal fun getAllEpisodes(seasonInfo: BffSeasonInfo): List<Int> {
        return seasonInfo.allEp ?: emptyList()
    }

    /**
     * Returns null until the season info has loaded, and for a season number that is not in the
     * list.
     */
    fun findSeasonInfo(seasonNumber: Int): BffSeasonInfo? {
        val seasons = (_seasonInfo.value as? DataState.Success)?.data?.seasons ?: return null
        return seasons.firstOrNull { it.se == seasonNumber }
    }

    fun getEpisodeRange(seasonInfo: BffSeasonInfo?): SeasonEpisodeRange? {
        if (seasonInfo == null) return null
        // Example: allEp 3, 4, 7 with maxEp 0 gives 3 to 7. allEp empty with maxEp 12 gives 1 to
        // 12. allEp empty with maxEp 0 gives null, and the page load falls back to page mode.
        val positiveEpisodes = seasonInfo.allEp.orEmpty().filter { it > 0 }
        val epFrom = positiveEpisodes.minOrNull() ?: 1
        val epTo = seasonInfo.maxEp.takeIf { it > 0 }
            ?: positiveEpisodes.maxOrNull()
            ?: 0
        return if (epTo > 0 && epFrom <= epTo) {
            SeasonEpisodeRange(epFrom = epFrom, epTo = epTo)
        } else {
            null
        }
    }

    /**
     * Returns the episode number only if it can belong to targetSeason. An item without a positive
     * season is kept, and a maxEp of 0 or less means there is no upper bound. Example with target
     * 2 and maxEp 10: se 2 ep 7 gives 7, se 3 ep 1 gives null, and no season with ep 12 gives
     * null.
     */
    private fun validateRequestedEpisode(
        targetSeason: Int,
        seasonInfo: BffSeasonInfo?,
        resource: BffSubjectResource,
    ): Int? {
        val episodeValue = resource.ep ?: return null
        if (episodeValue <= 0) return null
        val itemSeason = resource.se?.takeIf { it > 0 }
        if (itemSeason != null && itemSeason != targetSeason) {
            Logger.w(
                TAG,
                "resource 返回跨季数据，已过滤: targetSeason=$targetSeason, itemSe=$itemSeason, rawEp=$episodeValue"
            )
            return null
        }
        val maxEpisode = seasonInfo?.maxEp ?: 0
        if (maxEpisode > 0 && episodeValue > maxEpisode) {
            Logger.w(
                TAG,
                "resource 集号超出当前季范围，已过滤: targetSeason=$targetSeason, rawEp=$episodeValue, maxEp=$maxEpisode"
            )
            return null
        }
        return episodeValue
    }

    private fun resolveEpisodeFromSeasonInfo(
        seasonInfo: BffSeasonInfo,
        episode: Int,
        source: String,
    ): Int? {
        // Without an allEp list, maxEp validation is tried first and any positive episode is
        // returned when it fails: maxEp 10 and episode 12 give 12, and only a non-positive episode
        // gives null.
        return if (seasonInfo.allEp.isNullOrEmpty()) {
            validateRequestedEpisode(
                targetSeason = seasonInfo.se,
                seasonInfo = seasonInfo,
                resource = BffSubjectResource(
                    se = seasonInfo.se,
                    ep = episode,
                ),
            ) ?: episode.takeIf { it > 0 }
        } else {
            // With an allEp list the lookup goes through resolveEpisodeNumber using just this one
            // season.
            resolveEpisodeNumber(
                seasons = listOf(seasonInfo),
                requestedSeason = seasonInfo.se,
                requestedEpisode = episode,
                source = source,
            )
        }
    }

    /**
     * Returns the requested episode when the requested season lists it; otherwise the listed
     * episode nearest to it (the last one past the end, the first one before the start), and null
     * for an unknown season, an empty list or a non-positive episode.
     */
    private fun resolveEpisodeNumber(
        seasons: List<BffSeasonInfo>,
        requestedSeason: Int,
        requestedEpisode: Int,
        source: String,
    ): Int? {
        val episodes = seasons.firstOrNull { it.se == requestedSeason }?.allEp.orEmpty()
        if (episodes.isEmpty() || requestedEpisode <= 0) return null
        if (episodes.contains(requestedEpisode)) return requestedEpisode
        // On a tie the earlier list entry wins, because minByOrNull keeps the first minimum: allEp
        // 2, 4 with a request for 3 gives 2.
        val corrected = episodes.minByOrNull { abs(it - requestedEpisode) } ?: return null
        Logger.w(TAG, "集号不在季内，已校正: source=$source, S$requestedSeason E$requestedEpisode -> E$corrected")
        return corrected
    }

    private fun updateSeasonEpisodes(season: Int, episodes: List<Int>) {
        // Does nothing unless the season info is already Success, so pages loaded before that are
        // not published.
        val currentInfo = (_seasonInfo.value as? DataState.Success)?.data ?: return
        val updatedSeason = currentInfo.seasons?.map {
            if (it.se == season) it.copy(allEp = episodes) else it
        } ?: return
        // A new Success value is written, so collectors of seasonInfo see the longer episode list.
        _seasonInfo.value = DataState.Success(currentInfo.copy(seasons = updatedSeason))
    }

    // Loads the next episode page of the season once the anchor episode is close to the end of the loaded list.
    fun triggerSeasonPagePreloadIfNeeded(season: Int, anchorEpisode: Int, reason: String) {
        // Example with episodes 1 to 20 loaded: anchor 15 is at index 14 with 5 remaining, so a
        // load starts; anchor 14 leaves 6 and returns. An anchor not in the list never triggers a
        // load.
        val episodes = getEpisodesOfSeason(season)
        val currentIndex = episodes.indexOf(anchorEpisode).takeIf { it >= 0 } ?: return
        val remaining = episodes.lastIndex - currentIndex
        if (remaining > SEASON_PAGE_PRELOAD_TRIGGER_REMAINING) return
        if (!hasEpisodes(season)) return
        val guardSessionId = sessionId
        // The session and subject are captured now, so a page that arrives after a session switch
        // is treated as stale.
        val subjectId = currentSubjectId.ifBlank { return }
        viewModelScope.launch {
            loadNextEpisodePageForSeason(
                guardSessionId,
                subjectId,
                season,
                reason,
            )
        }
    }

    /**
     * A public entry point for the UI; the same checks as the internal preload apply.
     */
    fun requestSeasonPagePreload(season: Int, anchorEpisode: Int, reason: String) {
        triggerSeasonPagePreloadIfNeeded(season, anchorEpisode, reason)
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
        val seasons = getSeasons()
        val currentIndex = seasons.indexOfFirst { it.se == currentSeason }
        // The next season is chosen by list position, not by se plus 1: seasons 1 and 3 prefetch
        // season 3 from season 1. The last season, or an unknown one, prefetches nothing.
        if (currentIndex < 0 || currentIndex >= seasons.lastIndex) return
        val nextSeason = seasons[currentIndex + 1].se
        val cache = seasonStates[nextSeason]
        // Skips a next season whose first page is already known or still loading.
        if (cache?.initialized == true || cache?.loading == true) return

        viewModelScope.launch {
            loadNextEpisodePageForSeason(
                sessionId,
                subjectId,
                nextSeason,
                "prefetch_next_season:$reason"
            )
        }
    }

    fun getSeasons(): List<BffSeasonInfo> =
        (_seasonInfo.value as? DataState.Success)?.data?.seasons ?: emptyList()

    // ==================== 播放 ====================

    fun dispatchPlayCommand(
        sessionId: Long,
        subjectId: String,
        se: Int?,
        ep: Int?,
        resumePositionMs: Long,
        requestSubjectId: String
    ) {
        Logger.info(
            TAG,
            "下发播放加载命令: " +
                "sessionId=$sessionId, sessionSubjectId=$subjectId, requestSubjectId=$requestSubjectId, " +
                "se=${se ?: -1}, ep=${ep ?: -1}, resume=${resumePositionMs}ms, " +
                "activeSessionId=${this.sessionId}, currentSubjectId=$currentSubjectId, playbackSubjectId=$effectiveSubjectId"
        )
        // The position is published before the command, so requestPlayback can replay the same
        // start point later.
        resumePositionState.value = resumePositionMs
        // DROP_OLDEST makes this succeed: a command not yet taken is replaced by this one.
        _commands.tryEmit(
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
     * Plays the current season and episode (0/0 for a movie) from the resume point: what the
     * page's play button hands to the full-screen player.
     */
    fun requestPlayback() {
        // Before the first session there is no subject, so nothing is sent.
        if (currentSubjectId.isBlank()) return
        // Season and episode come from the current state only when the detail info says the
        // subject is a series; otherwise 0 and 0 are sent.
        val series = isSeriesSubject()
        dispatchPlayCommand(
            sessionId = sessionId,
            subjectId = currentSubjectId,
            se = if (series) _currentSeason.value else 0,
            ep = if (series) _currentEpisode.value else 0,
            resumePositionMs = resumePositionState.value,
            requestSubjectId = effectiveSubjectId
        )
    }

    private fun observePlaybackLoads() {
        viewModelScope.launch {
            // collectLatest cancels the running play-info load when a newer command arrives;
            // loadPlayInfoInternal rethrows that cancellation.
            _commands.collectLatest { command -> loadPlayInfoInternal(command) }
        }
    }

    /** Load player stream information for the active playback session. */
    suspend fun loadPlayInfoInternal(command: LoadPlayInfoCommand) {
        if (!isCurrentSession(command.sessionId, command.sessionSubjectId)) {
            logStaleResponse("播放流开始", command.sessionId, command.sessionSubjectId)
            return
        }
        // Loading is set only after the start check, so a stale command leaves the newer session's
        // state alone.
        _playInfo.value = DataState.Loading
        try {
            val result = repository.getPlayInfo(command.requestSubjectId, command.season, command.episode)
            val data = result.data
            val streamsCount = data?.streams?.size ?: 0
            val resourcesCount = data?.resources?.size ?: 0
            val firstStreamUrl = describeUrl(data?.streams?.firstOrNull()?.url)
            val firstResourceUrl = describeUrl(data?.resources?.firstOrNull()?.url)
            Logger.debug(TAG, "播放流接口返回: requestSubjectId=${command.requestSubjectId}, se=${command.season}, ep=${command.episode}, streams=$streamsCount, resources=$resourcesCount, firstStream=$firstStreamUrl, firstResource=$firstResourceUrl")
            // Either streams or resources is enough for a playable response; both empty counts as
            // empty data.
            if (data != null && (!data.streams.isNullOrEmpty() || !data.resources.isNullOrEmpty())) {
                if (!isCurrentSession(command.sessionId, command.sessionSubjectId)) {
                    logStaleResponse("播放流响应", command.sessionId, command.sessionSubjectId)
                    return
                }
                // From here effectiveSubjectId is the requested id, so caption requests and later
                // play commands follow the playing subject.
                currentStreamId = command.requestSubjectId
                _playInfo.value = DataState.Success(data)
                // The mapped list is only used for the log line below; playStream maps the streams
                // again itself.
                val playableStreams = mapStreams(data.streams.orEmpty())
                val selectedStream = playStream(
                    streams = data.streams,
                    resources = data.resources,
                    resumePositionMs = command.resumePositionMs,
                )
                // A stream id can only be resolved when one is available. For an id starting with
                // resource_, the caption state is cleared for this subject instead of being
                // requested.
                val selectedStreamId = selectedStream?.let { resolveStreamId(it, data.streams) }
                if (!selectedStreamId.isNullOrBlank()) {
                    requestCaptionsForStream(
                        sessionId = command.sessionId,
                        subjectId = command.requestSubjectId,
                        streamId = selectedStreamId,
                        source = "play_info",
                    )
                } else {
                    _captionState.value = CaptionState(subjectId = command.requestSubjectId, streamId = "", captions = emptyList())
                    Logger.debug(TAG, "当前流无有效 streamId，跳过字幕请求: subjectId=${command.requestSubjectId}")
                }
                Logger.debug(TAG, "播放流加载成功: requestSubjectId=${command.requestSubjectId}, rawStreams=${data.streams?.size}, playableCount=${playableStreams.size}, playableResolutions=${playableStreams.map { it.resolution }}, se=${command.season}, ep=${command.episode}")
            } else {
                if (!isCurrentSession(command.sessionId, command.sessionSubjectId)) {
                    logStaleResponse("播放流空响应", command.sessionId, command.sessionSubjectId)
                    return
                }
                _playInfo.value = DataState.Error("播放流数据为空")
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            if (!isCurrentSession(command.sessionId, command.sessionSubjectId)) {
                logStaleResponse("播放流异常", command.sessionId, command.sessionSubjectId)
                return
            }
            _playInfo.value = DataState.Error(e.message, e)
            Logger.error(TAG, "加载播放流失败: ${e.message}")
        }
    }

    private fun mapStreams(streams: List<BffStreamInfo>): List<PlayableStream> {
        val mapped = streams.flatMap { stream ->
            val url = stream.url?.takeIf { it.isNotEmpty() } ?: return@flatMap emptyList()
            val formatLabel = stream.format ?: stream.streamType?.toString()
            val format = resolveStreamFormat(stream)
            // A stream without a resolution list still yields one entry, with a blank resolution.
            // A list of "1080,720" yields two entries that share one URL.
            val resolutions = parseResolutions(stream.resolutions).ifEmpty { listOf("") }

            // Duration is converted with toInt and then multiplied by 1000, so 125 becomes 125000
            // ms, and a null duration becomes 0.
            resolutions.map { resolution ->
                PlayableStream(
                    cacheKey = buildCacheKey(formatLabel, resolution, url),
                    url = url,
                    format = format,
                    token = stream.signCookie ?: "",
                    resolution = resolution,
                    durationMs = (stream.duration?.toInt() ?: 0) * 1000L,
                )
            }
        }
        Logger.d(
            TAG,
            "播放流映射结果: rawStreamCount=${streams.size}, playableCount=${mapped.size}, rawResolutions=${streams.map { it.resolutions }}, playableResolutions=${mapped.map { it.resolution }}"
        )
        return mapped
    }

    private fun mapResources(resources: List<BffResourceInfo>): List<PlayableStream> {
        // Each resource gives at most one entry, which uses only the first parsed resolution.
        return resources.mapNotNull { resource ->
            val url = resource.url?.takeIf { it.isNotEmpty() } ?: return@mapNotNull null
            val resolution = parseResolutions(resource.resolution).firstOrNull().orEmpty()
            val format = "resource"

            PlayableStream(
                cacheKey = buildCacheKey(format, resolution, url),
                url = url,
                format = StreamFormat.MP4, // 资源默认按 mp4 处理
                resolution = resolution,
                durationMs = resource.duration * 1000L
            )
        }
    }

    private fun buildCacheKey(format: String?, resolutions: String?, url: String): String {
        val normalizedFormat = format.orEmpty()
        val normalizedResolutions = resolutions.orEmpty()
        // Example: HLS, 720 and a URL give "HLS_720_" followed by the URL's hash code. A null
        // format or resolution adds an empty part.
        val urlKey = url.hashCode().toString()
        return listOf(normalizedFormat, normalizedResolutions, urlKey).joinToString("_")
    }

    /**
     * The log gets only the host, the last path segment and the t query parameter, never the full
     * URL. remainSec is t minus the current epoch second, so a t that is 600 seconds ahead logs
     * 600.
     */
    private fun describeUrl(url: String?): String {
        if (url.isNullOrBlank()) return "empty"
        return runCatching {
            val uri = Uri.parse(url)
            val host = uri.host.orEmpty()
            val path = uri.pathSegments.lastOrNull().orEmpty()
            val t = uri.getQueryParameter("t")?.toLongOrNull()
            val remain = t?.let { it - (System.currentTimeMillis() / 1000L) }
            "host=$host,file=$path,t=$t,remainSec=${remain ?: "null"}"
        }.getOrElse { "invalid_url(${it.message})" }
    }

    private fun parseResolutions(resolutions: String?): List<String> {
        // Example: "1080p, 720P,720" gives 1080 and 720. A null or blank string gives an empty
        // list.
        return resolutions
            ?.split(",")
            ?.map { it.trim().removeSuffix("p").removeSuffix("P") }
            ?.filter { it.isNotEmpty() }
            ?.distinct()
            .orEmpty()
    }

    fun resolveStreamFormat(stream: BffStreamInfo): StreamFormat {
        // The format text wins over streamType and is compared case-insensitively, so "hls" and
        // "HLS" both give HLS.
        return when (stream.format?.uppercase(Locale.ROOT)) {
            "DASH" -> StreamFormat.DASH
            "HLS" -> StreamFormat.HLS
            // Without an explicit format the stream type decides: 1/2 are DASH, 3/4 are HLS
            else -> when (stream.streamType) {
                1, 2 -> StreamFormat.DASH
                3, 4 -> StreamFormat.HLS
                else -> StreamFormat.MP4
            }
        }
    }

    // 选择最优流
    fun selectStream(streams: List<BffStreamInfo>?, resources: List<BffResourceInfo>?): PlayableStream? {
        // Resources are mapped and offered to the selector only when it picks nothing from the
        // streams.
        val primary = mapStreams(streams.orEmpty())
        val chosenStream = streamSelector.pickPlayable(primary)
        if (chosenStream != null) return chosenStream

        val fallback = mapResources(resources.orEmpty())
        return streamSelector.pickPlayable(fallback).also { fallbackResource ->
            if (fallbackResource != null) {
                Logger.i(TAG, "streams 不可用，降级使用 resources 播放")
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
            Logger.w(TAG, "没有可用的播放地址（streams/resources 均为空）")
            return null
        }
        // tryEmit does not suspend; a false result is logged below, but the stream is still
        // returned to the caller for the caption lookup.
        val emitted = _events.tryEmit(PlayerEvent(stream, resumePositionMs))
        Logger.i(
            TAG,
            "下发播放请求: emitted=$emitted, streamId=${stream.id}, " +
                    "resolution=${stream.resolution}, format=${stream.format}, resume=${resumePositionMs}ms, url=${describeUrl(stream.url)}"
        )
        if (!emitted) {
            Logger.w(TAG, "下发播放请求失败: SharedFlow 缓冲区已满，播放指令可能丢失")
        }
        return stream
    }

    fun findStreamByResolution(resolution: String): PlayableStream? {
        if (resolution.isBlank()) return null
        // The first match in map order is returned. Streams are searched, and resources only when
        // no stream maps at all.
        return getPlayableItems().firstOrNull { it.resolution == resolution }
    }

    fun getPlayableItems(): List<PlayableStream> {
        // Recomputed from the current play info on every call, and empty while playInfo is not
        // Success.
        val streams = mapStreams(getPlayStreams())
        if (streams.isNotEmpty()) return streams
        return mapResources(getPlayResources())
    }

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

    fun resolveStreamId(targetStream: PlayableStream, streams: List<BffStreamInfo>?): String? {
        // A match on either id or URL counts. The server's id is preferred, then the mapped
        // stream's id, and ids starting with resource_ are never used as caption keys.
        val matched = streams.orEmpty().firstOrNull {
            it.id == targetStream.id || it.url == targetStream.url
        }
        val candidate = matched?.id?.takeIf { it.isNotBlank() } ?: targetStream.id.takeIf { it.isNotBlank() }
        return candidate?.takeIf { !it.startsWith("resource_") }
    }

    /** Select a preferred resolution and switch to its stream. */
    fun selectResolution(resolution: String) {
        if (resolution.isBlank()) return
        val targetStream = findStreamByResolution(resolution) ?: return
        switchToStream(targetStream)
    }

    /** Switch to the selected stream and refresh its subtitle mapping. */
    fun switchToStream(targetStream: PlayableStream) {
        // Only captions are refreshed here. The stream itself is not emitted on _events.
        val targetSubjectId = effectiveSubjectId
        if (targetSubjectId.isBlank()) return
        val targetStreamId = resolveStreamId(targetStream, getPlayStreams())
        if (!targetStreamId.isNullOrBlank()) {
            Logger.debug(TAG, "清晰度切换字幕映射: selectedStream=${targetStream.resolution}P/${targetStream.id} -> captionStreamId=$targetStreamId")
            requestCaptionsForStream(
                sessionId = sessionId,
                subjectId = targetSubjectId,
                streamId = targetStreamId,
                source = "manual_stream_switch",
            )
        } else {
            _captionState.value = CaptionState(subjectId = targetSubjectId, streamId = "", captions = emptyList())
            Logger.debug(TAG, "切换清晰度后无有效 streamId，跳过字幕请求: selectedStreamId=${targetStream.id}")
        }
    }

    fun hasNextEpisode(): Boolean {
        // The decision is based on the loaded episodes of the current season and on later seasons.
        val season = _currentSeason.value
        val episodes = getEpisodesOfSeason(season)
        // Example: season 1 loaded with episodes 1 to 5 and the current episode 5 is true only if
        // more pages exist or another season follows in the list. A non-series subject is always
        // false.
        return isSeriesSubject() && (episodes.indexOf(_currentEpisode.value) in 0 until episodes.lastIndex ||
            hasEpisodes(season) || getSeasons().indexOfFirst { it.se == season } in 0 until getSeasons().lastIndex)
    }

    fun isSeriesSubject(): Boolean {
        val info = (subjectInfo.value as? DataState.Success)?.data
        return info != null && info.subjectType == 2
    }

    suspend fun getNextEpisode(): Pair<Int, Int>? {
        val season = _currentSeason.value
        val episode = _currentEpisode.value
        val episodes = getEpisodesOfSeason(season)
        val index = episodes.indexOf(episode)
        // The next loaded episode in list order is used, so a gap such as 3 followed by 5 moves
        // from 3 to 5.
        if (index >= 0 && index < episodes.lastIndex) {
            return Pair(season, episodes[index + 1])
        }
        // The current episode is the last one loaded; load more of this season first
        if (index == episodes.lastIndex && hasEpisodes(season)) {
            val loadedEpisodes =
                loadNextEpisodePageForSeason(sessionId, currentSubjectId, season, "auto_play_next") ?: return null
            val loadedIndex = loadedEpisodes.indexOf(episode)
            if (loadedIndex >= 0 && loadedIndex < loadedEpisodes.lastIndex) {
                return Pair(season, loadedEpisodes[loadedIndex + 1])
            }
        }
        val seasons = getSeasons()
        val seasonIndex = seasons.indexOfFirst { it.se == season }
        // The last season in the list, or a current season missing from the list, has no next
        // episode.
        if (seasonIndex < 0 || seasonIndex >= seasons.size - 1) {
            return null
        }
        val nextSeason = seasons[seasonIndex + 1].se
        val nextEpisodes =
            getEpisodesForSeason(sessionId, currentSubjectId, nextSeason, "auto_play_next_season")
                ?: return null
        // A next season with no episodes after its first load ends auto-play instead of skipping
        // on to a later season.
        val firstEpisode = nextEpisodes.firstOrNull() ?: return null
        return Pair(nextSeason, firstEpisode)
    }

    /**
     * 剧集类型且会话有效时自动切到下一集，返回是否已切换。
     */
    suspend fun autoPlayNextEpisodeIfAvailable(source: String): Boolean {
        if (!isSeriesSubject()) {
            Logger.d(TAG, "自动连播跳过：非剧集类型，source=$source")
            return false
        }
        val now = SystemClock.elapsedRealtime()
        val lastRequestAt = lastAutoPlayRequestAtMs
        // Example: a second request 800 ms after the first falls inside the 1200 ms window and is
        // skipped.
        if (now - lastRequestAt < AUTO_PLAY_DEBOUNCE_MS) {
            Logger.d(TAG, "自动连播跳过：命中去重窗口，source=$source, delta=${now - lastRequestAt}ms")
            return false
        }
        // Auto-play needs a started session: startSession sets a positive sessionId and a
        // subjectId, and before that both keep their initial empty or zero values.
        if (currentSubjectId.isBlank() || sessionId <= 0L) {
            Logger.e(TAG, "自动连播跳过：会话无效，source=$source, currentSubjectId=$currentSubjectId, activeSessionId=$sessionId")
            return false
        }
        // Guards against overlapping runs while getNextEpisode is suspended; the flag is cleared
        // in finally, so a failure or cancellation in getNextEpisode never leaves it stuck.
        if (autoPlayInProgress) {
            Logger.d(TAG, "自动连播跳过：已有连播任务进行中，source=$source")
            return false
        }
        // The timestamp is taken before the lookup, so even an attempt that finds no next episode
        // starts a new window.
        lastAutoPlayRequestAtMs = now
        autoPlayInProgress = true
        try {
            val next = getNextEpisode()
            if (next == null) {
                Logger.d(TAG, "自动连播结束：已无下一集，source=$source")
                return false
            }
            val (season, episode) = next
            Logger.d(TAG, "自动连播命中下一集：source=$source, target=S$season E$episode")
            // selectEpisode starts the next episode at 0 and moves the browsing season to it.
            selectEpisode(season, episode)
            refreshDetailDataAfterAutoPlay(source, season, episode)
            return true
        } finally {
            autoPlayInProgress = false
        }
    }

    /**
     * A user's choice always starts at 0 and moves the browsing season. The token increment makes
     * any pending selectSeason result obsolete.
     */
    fun selectEpisode(se: Int, ep: Int) {
        if (currentSubjectId.isBlank()) return
        selectionToken += 1
        episodeSelected = true
        resumePositionState.value = 0L
        applyCurrentSeasonEpisode(
            season = se,
            episode = ep,
            syncBrowsingSeason = true
        )
        Logger.info(TAG, "切换到第 $se 季第 $ep 集")
        dispatchPlayCommand(
            sessionId = sessionId,
            subjectId = currentSubjectId,
            se = se,
            ep = ep,
            resumePositionMs = 0L,
            requestSubjectId = effectiveSubjectId
        )
        triggerSeasonPagePreloadIfNeeded(
            season = se,
            anchorEpisode = ep,
            reason = "manual_select_episode"
        )
        prefetchNextSeasonFirstPage(
            sessionId = sessionId,
            subjectId = currentSubjectId,
            currentSeason = se,
            reason = "manual_select_episode"
        )
    }

    fun selectSeason(season: Int) {
        Logger.info(TAG, "切换剧集浏览季: S$season")
        if (currentSubjectId.isBlank()) return
        selectionToken += 1
        val token = selectionToken
        val requestSubjectId = currentSubjectId
        val requestSessionId = sessionId
        // The flag stops the session's default selection from moving the browsing season away from
        // the user's choice.
        userBrowsedSeason = true
        _browsingSeason.value = season
        viewModelScope.launch {
            // runCatching turns any failure, cancellation included, into an empty list. A season
            // other than the playing one then plays episode 1.
            val list = runCatching {
                getEpisodesForSeason(requestSessionId, requestSubjectId, season, "select_season")
            }.getOrNull().orEmpty()
            // A newer selectEpisode or selectSeason, or a session for another subject, makes this
            // result obsolete.
            if (token != selectionToken || requestSubjectId != currentSubjectId) return@launch
            // The playing season keeps its episode; another season starts at its first episode.
            val episode = if (season == _currentSeason.value) _currentEpisode.value else list.firstOrNull() ?: 1
            applyCurrentSeasonEpisode(
                season = season,
                episode = episode,
                syncBrowsingSeason = true
            )
            val targetSubjectId = effectiveSubjectId
            Logger.info(
                TAG,
                "联动播放重命令(切季后直链): targetSubjectId=$targetSubjectId, S$season/E$episode"
            )
            dispatchPlayCommand(
                sessionId = requestSessionId,
                subjectId = requestSubjectId,
                se = season,
                ep = episode,
                resumePositionMs = 0L,
                requestSubjectId = targetSubjectId
            )
        }
    }

    // ==================== 字幕 ====================

    fun requestCaptionsForStream(
        sessionId: Long,
        subjectId: String,
        streamId: String,
        source: String
    ) {
        val currentState = _captionState.value
        // The request is skipped only when captions for the same subject and stream are already
        // loaded. An empty list is always requested again.
        if (currentState.subjectId == subjectId &&
            currentState.streamId == streamId &&
            currentState.captions.isNotEmpty()
        ) {
            return
        }

        // The new stream is published with no captions first. A repeated call while loading
        // therefore starts over rather than being skipped.
        _captionState.value = CaptionState(subjectId = subjectId, streamId = streamId, captions = emptyList())
        // Only one caption request runs at a time; a new stream cancels the request for the
        // previous one.
        captionJob?.cancel()
        captionJob = viewModelScope.launch {
            try {
                val response = repository.getCaptions(subjectId, streamId)
                // The session or subject may have changed while the request was in flight. A stale
                // response is dropped without touching the caption state.
                if (!isCurrentSession(sessionId, subjectId)) {
                    logStaleResponse("字幕响应", sessionId, subjectId)
                    return@launch
                }
                if (response.isSuccess()) {
                    val captions = response.data?.captions.orEmpty()
                    _captionState.value = CaptionState(
                        subjectId = subjectId,
                        streamId = streamId,
                        captions = captions
                    )
                    Logger.info(
                        TAG,
                        "字幕列表加载成功: source=$source, streamId=$streamId, count=${captions.size}"
                    )
                } else {
                    _captionState.value = CaptionState(subjectId = subjectId, streamId = streamId, captions = emptyList())
                    Logger.warn(
                        TAG,
                        "字幕列表加载失败: source=$source, streamId=$streamId, code=${response.code}, message=${response.message}"
                    )
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                if (!isCurrentSession(sessionId, subjectId)) {
                    logStaleResponse("字幕异常", sessionId, subjectId)
                    return@launch
                }
                _captionState.value = CaptionState(subjectId = subjectId, streamId = streamId, captions = emptyList())
                Logger.error(
                    TAG,
                    "字幕列表加载异常: source=$source, streamId=$streamId, error=${e.message}"
                )
            }
        }
    }

    fun updateSubtitleSelection(subtitleSelectId: String?, subtitleLanguageCode: String?) {
        // Both values are trimmed, and null becomes "". A blank value here still clears the
        // current choice that history records.
        this.subtitleSelectId = subtitleSelectId?.trim() ?: ""
        this.subtitleLanguageCode = subtitleLanguageCode?.trim() ?: ""
        // Only a non-blank selection replaces the remembered one
        if (this.subtitleSelectId.isNotBlank()) {
            pendingSubtitleSelectId = this.subtitleSelectId
        }
        if (this.subtitleLanguageCode.isNotBlank()) {
            pendingSubtitleLanguageCode = this.subtitleLanguageCode
        }
    }

    // 仅当请求的作品即当前生效作品时，返回待恢复的字幕选择；否则返回空选择
    fun getPendingSubtitleSelection(subjectId: String): SubtitleSelection {
        val effectiveSubjectId = this.effectiveSubjectId
        if (!subjectId.isBlank() && subjectId == effectiveSubjectId) {
            // Blank values become null: a blank id with the language "en" gives null and "en".
            val selectId = if (pendingSubtitleSelectId.isBlank()) null else pendingSubtitleSelectId
            val languageCode = if (!pendingSubtitleLanguageCode.isBlank()) pendingSubtitleLanguageCode else null
            return SubtitleSelection(selectId, languageCode)
        }
        return SubtitleSelection()
    }

    // ==================== 配音 ====================

    fun switchDubbingSubject(newSubjectId: String, seekPositionMs: Long) {
        if (newSubjectId.isBlank()) return
        // Nothing happens before the first session, and switching to the same subject is ignored
        // below.
        if (sessionId <= 0L || currentSubjectId.isBlank()) return
        Logger.info(
            TAG,
            "切配音前播放器快照: isPlaying=${PlayerController.isPlaying()}, position=${PlayerController.positionMs()}ms, duration=${PlayerController.durationMs()}ms"
        )
        val oldSubjectId = currentSubjectId
        if (newSubjectId == oldSubjectId) {
            Logger.info(TAG, "切配音目标与当前作品一致，忽略: subjectId=$newSubjectId")
            return
        }
        // Season and episode are recorded only for a series, so a movie's new session uses the
        // position alone.
        val currentSeason = if (isSeriesSubject()) _currentSeason.value else null
        val currentEpisode = if (isSeriesSubject()) _currentEpisode.value else null
        // A negative seek becomes 0, so -500 resumes from the start.
        val safeSeek = seekPositionMs.coerceAtLeast(0L)
        // The history entry is built now from the old subject's state, before the reload resets
        // it; only the write runs later.
        saveHistoryBeforeSubjectSwitch()
        lastAudioSwitchContext = AudioSwitchContext(
            sourceSubjectId = oldSubjectId,
            targetSubjectId = newSubjectId,
            targetSeason = currentSeason,
            targetEpisode = currentEpisode,
            resumePositionMs = safeSeek,
            subtitleSelectId = subtitleSelectId,
            subtitleLanguageCode = subtitleLanguageCode
        )
        Logger.info(
            TAG,
            "切换配音触发会话重载: from=$oldSubjectId, to=$newSubjectId, se=$currentSeason, ep=$currentEpisode, seek=${safeSeek}ms, subtitleSelectId=$subtitleSelectId, subtitleLanguageCode=$subtitleLanguageCode"
        )
        // The new session discards nothing because the context targets this subject, and it
        // consumes the context after the detail load.
        requestReload(newSubjectId)
    }

    // 当前作品与各配音版本的 subjectId 去重后，用逗号包围拼接
    private fun buildDubSubjectIds(subjectId: String): String {
        // The current subject comes first and duplicates are removed after trimming. Subject a
        // with dubs b and " a " gives ",a,b,".
        val subjectIds = mutableSetOf(subjectId)
        val dubIds = (_dubInfo.value as? DataState.Success<BffDubInfoData>)
            ?.data
            ?.items
            .orEmpty()
            .mapNotNull { it.subjectId?.trim()?.takeIf(String::isNotEmpty) }
        subjectIds += dubIds
        return subjectIds.joinToString(prefix = ",", separator = ",", postfix = ",")
    }

    // ==================== 历史 ====================

    private fun buildHistoryEntity(subject: BffSubjectInfo, position: Long, duration: Long): HistoryEntity? {
        // Nothing is saved without a subject id, or while the player position or duration is not
        // positive.
        val subjectId = subject.subjectId ?: return null
        if (position <= 0L || duration <= 0L) return null
        // Season and episode are only recorded for series subjects.
        val isSeries = subject.subjectType == 2
        // Season and episode come from the playing state, not from the browsing season.
        val season = if (isSeries) currentSeason.value else 0
        val episode = if (isSeries) currentEpisode.value else 0
        val dubSubjectIds = buildDubSubjectIds(subjectId)
        return HistoryEntity(
            subjectId,
            null,
            episode,
            season,
            position,
            subject.title,
            subject.cover?.url,
            subject.cover?.thumbnail,
            System.currentTimeMillis(),
            duration,
            subject.subjectType,
            subject.totalEpisode,
            dubSubjectIds,
            subtitleSelectId,
            subtitleLanguageCode
        )
    }

    private suspend fun persistHistoryEntity(entity: HistoryEntity) {
        try {
            // A write failure is only logged, so saving history never interrupts playback.
            historyRepository.saveHistory(entity)
            Logger.i(
                TAG,
                "保存播放历史: subjectId=${entity.subjectId}, se=${entity.se}, ep=${entity.ep}, progress=${entity.progress}ms, dubs=${entity.dubs}, subtitleSelectId=${entity.subtitleSelectId}, subtitleLanguageCode=${entity.subtitleLanguageCode}"
            )
        } catch (e: Exception) {
            Logger.e(TAG, "保存播放历史失败: ${e.message}")
        }
    }

    fun resetResumePosition() {
        resumePositionState.value = 0L
    }

    /**
     * A suspending save for callers that need to wait for the write. saveHistoryNow launches it
     * without waiting.
     */
    suspend fun saveCurrentHistory() {
        val subject = (subjectInfo.value as? DataState.Success)?.data ?: return
        val position = PlayerController.positionMs()
        val duration = PlayerController.durationMs()
        val entity = buildHistoryEntity(subject, position, duration) ?: return
        persistHistoryEntity(entity)
    }

    fun saveHistoryBeforeSubjectSwitch() {
        val subject = (subjectInfo.value as? DataState.Success)?.data ?: return
        val position = PlayerController.positionMs()
        val duration = PlayerController.durationMs()
        val entity = buildHistoryEntity(subject, position, duration) ?: return
        viewModelScope.launch {
            persistHistoryEntity(entity)
        }
    }

    fun saveHistoryNow() {
        viewModelScope.launch {
            saveCurrentHistory()
        }
    }

    // ==================== 收藏 ====================

    fun refreshCollectionState(subjectId: String) {
        if (subjectId.isBlank()) {
            _collection.value = PlaybackEvent()
            return
        }
        viewModelScope.launch {
            // A failed read counts as not collected. The result is dropped if the session's
            // subject changed meanwhile.
            val collections = runCatching { collectionRepository.getCollections() }.getOrElse { emptyList() }
            if (currentSubjectId != subjectId) return@launch
            val collected = collections.any { it.subjectId == subjectId }
            _collection.value = PlaybackEvent(
                subjectId = subjectId,
                isInCollection = collected
            )
        }
    }

    fun toggleCollection() {
        val subject = (_subjectInfo.value as? DataState.Success)?.data ?: return
        val subjectId = subject.subjectId ?: return
        // Only one write runs at a time; a second tap while it runs is ignored.
        if (collectionBusy) return
        collectionBusy = true
        val newState = !_collection.value.isInCollection
        // The new state is shown at once and rolled back below if the write fails.
        _collection.value = PlaybackEvent(subjectId, newState)

        viewModelScope.launch {
            val result = runCatching {
                val collectionEntity = toCollectionEntity(subject, subjectId)
                if (newState) {
                    collectionRepository.addCollection(collectionEntity)
                } else {
                    collectionRepository.removeCollection(collectionEntity)
                }
            }
            // The flag is cleared before the effect is emitted, so the next toggle is accepted
            // whatever the outcome.
            collectionBusy = false

            result.onSuccess {
                // 通知外部
                _effects.tryEmit(
                    if (newState) CollectionLoadState.Added else CollectionLoadState.Removed
                )
            }.onFailure { e ->
                Logger.error(TAG, "tv_collection 写库失败: ${e.message ?: ""}")
                // 恢复原始状态
                _collection.value = PlaybackEvent(subjectId, isInCollection = !newState)
                _effects.tryEmit(CollectionLoadState.Failed)
            }
        }
    }

    private fun toCollectionEntity(info: BffSubjectInfo, subjectId: String): CollectionEntity {
        // The entity records no season or episode, only subject-level fields.
        return CollectionEntity(
            subjectId = subjectId,
            se = 0,
            ep = 0,
            title = info.title,
            coverUrl = info.cover?.url.orEmpty(),
            thumbnail = info.cover?.thumbnail.orEmpty(),
            updateTime = System.currentTimeMillis(),
            subjectType = info.subjectType,
            totalEpisode = info.totalEpisode
        )
    }

    // ==================== Getters ====================

    fun getEpisodeFlow(): StateFlow<Int> = currentEpisode

    fun getSeasonFlow(): StateFlow<Int> = currentSeason

    /**
     * The same as effectiveSubjectId: the playing id, or the session subject before any play info
     * arrives.
     */
    fun getPlaybackSubjectId(): String = effectiveSubjectId

    fun getPlayerEvents(): SharedFlow<PlayerEvent> = events

    fun getCaptionStateFlow(): StateFlow<CaptionState> = captionState

    companion object {
        private const val TAG = "DetailPlayerVM"
        /**
         * Auto-play requests closer than 1.2 seconds to the previous attempt are ignored.
         */
        private const val AUTO_PLAY_DEBOUNCE_MS: Long = 1200L
        /**
         * A page preload starts when at most this many episodes remain after the anchor in the
         * loaded list.
         */
        private const val SEASON_PAGE_PRELOAD_TRIGGER_REMAINING = 5
    }
}
