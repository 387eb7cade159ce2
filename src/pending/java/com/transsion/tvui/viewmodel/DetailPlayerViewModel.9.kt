package com.transsion.tvui.viewmodel

import androidx.lifecycle.ViewModel
import com.transsion.tvdata.bean.BffDubInfoData
import com.transsion.tvdata.bean.BffPlayInfoData
import com.transsion.tvdata.bean.BffSeasonInfo
import com.transsion.tvdata.bean.BffSeasonInfoData
import com.transsion.tvdata.bean.BffStreamInfo
import com.transsion.tvplayer.SeasonSelector
import com.transsion.tvplayer.StreamFormat
import java.util.Locale
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import nk.DataState
import og.Logger
import app.data.CollectionRepository
import app.data.HistoryRepository
import app.data.SubjectRepository

class DetailPlayerViewModel(
    private val repository: SubjectRepository,
    private val historyRepository: HistoryRepository,
    private val collectionRepository: CollectionRepository,
    private val player: SeasonSelector,
) : ViewModel() {
    companion object {
        private const val TAG = "DetailPlayerVM"
    }

    data class SeasonEpisodeRange(val epFrom: Int, val epTo: Int)

    private var sessionJob: Job? = null

    private var manualSelectionMade = false

    private var currentSessionId = 0L

    private val seasonInfoState: StateFlow<DataState<BffSeasonInfoData>> = _seasonInfo.asStateFlow()

    private val _selectedSeason = MutableStateFlow(0)
    val selectedSeason: StateFlow<Int> = _selectedSeason.asStateFlow()

    private val _selectedEpisode = MutableStateFlow(0)
    val selectedEpisode: StateFlow<Int> = _selectedEpisode.asStateFlow()

    val playInfo: StateFlow<DataState<BffPlayInfoData>> = _playInfo.asStateFlow()

    val uiEffect: SharedFlow<UiEffect> = _uiEffect.asSharedFlow()

    private val _dubInfo = MutableStateFlow<DataState<BffDubInfoData>>(DataState.Loading())
    val dubInfo: StateFlow<DataState<BffDubInfoData>> = _dubInfo.asStateFlow()

    val sessionState: StateFlow<SessionState> = _sessionState.asStateFlow()

    private val viewState = MutableStateFlow(ViewState())

    private var currentSubjectId: String = ""

    private val uiEvents = MutableSharedFlow<UiEvent>()

    private var lastSubjectId: String? = null

    override fun onCleared() {
        super.onCleared()
        // Cancelling here stops any session still running once the ViewModel is discarded.
        sessionJob?.cancel()
        sessionJob = null
    }

    fun resolveStreamFormat(stream: BffStreamInfo): StreamFormat {
        // Locale.ROOT keeps the uppercase comparison independent of the device locale.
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

    fun getEpisodesOfSeason(season: Int): List<Int> {
        // Returns an empty list until season info has loaded successfully, and also for an unknown
        // season.
        val data = (seasonInfoState.value as? DataState.Success<BffSeasonInfoData>)?.data
            ?: return emptyList()
        val seasonInfo = data.seasons?.firstOrNull { it.se == season } ?: return emptyList()
        return episodesOf(seasonInfo)
    }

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
        val seasons: List<BffSeasonInfo> = seasonInfo.seasons ?: emptyList()
        // No seasons means nothing can be selected; the caller ends the session without requesting
        // play info.
        if (seasons.isEmpty()) {
            return null
        }
        // A dub switch reuses the current season and episode; it is honored only if both are set
        // and the episode still matches in that season.
        if (audioSwitchContext != null) {
            val season = audioSwitchContext.season
            val episode = audioSwitchContext.episode
            if (season != null && episode != null) {
                val resolvedEpisode = seasons.firstOrNull { it.se == season }
                    ?.let { matchEpisode(it, episode, "audio_switch") }
                if (resolvedEpisode != null) {
                    Logger.i(
                        TAG,
                        "从切配音上下文恢复选集: S$season E$resolvedEpisode, seek=${audioSwitchContext.seekPositionMs}ms"
                    )
                    return EpisodeSelection(season, resolvedEpisode, audioSwitchContext.seekPositionMs)
                }
                // A stale dub-switch context falls through to history rather than aborting the
                // selection.
                Logger.w(
                    TAG,
                    "切配音上下文季集已失效，回退历史/默认逻辑: subjectId=$subjectId, se=$season, ep=$episode"
                )
            }
        }
        val season = historySnapshot.season
        val episode = historySnapshot.episode
        if (season != null && episode != null) {
            val resolvedEpisode = seasons.firstOrNull { it.se == season }
                ?.let { matchEpisode(it, episode, "history") }
            if (resolvedEpisode != null) {
                Logger.i(TAG, "从历史恢复选集: S$season E$resolvedEpisode")
                return EpisodeSelection(season, resolvedEpisode, historySnapshot.positionMs)
            }
            Logger.w(TAG, "历史季集已失效，回退默认播放: subjectId=$subjectId, se=$season, ep=$episode")
        }
        // If no default can be resolved, fallbackSelection picks from the non-empty season list.
        return resolveDefaultSelection(sessionId, subjectId, seasons) ?: fallbackSelection(seasons)
    }

    suspend fun getNextEpisode(): Pair<Int, Int>? {
        val season = _selectedSeason.value
        val episode = _selectedEpisode.value
        val episodes = getEpisodesOfSeason(season)
        val index = episodes.indexOf(episode)
        // Advance within the loaded list only when the current episode is found and is not the
        // last loaded one; an episode missing from the list gives index -1 and falls through.
        if (index >= 0 && index < episodes.lastIndex) {
            return Pair(season, episodes[index + 1])
        }
        // The current episode is the last one loaded; load more of this season first
        if (index == episodes.lastIndex && hasMoreEpisodes(season)) {
            val loadedEpisodes =
                loadMoreEpisodes(currentSessionId, currentSubjectId, season, "auto_play_next") ?: return null
            val loadedIndex = loadedEpisodes.indexOf(episode)
            if (loadedIndex >= 0 && loadedIndex < loadedEpisodes.lastIndex) {
                return Pair(season, loadedEpisodes[loadedIndex + 1])
            }
        }
        val seasons = currentSeasons()
        val seasonIndex = seasons.indexOfFirst { it.se == season }
        // A season absent from the list, or the last season, has no successor, so auto-play stops
        // here rather than wrapping around.
        if (seasonIndex < 0 || seasonIndex >= seasons.size - 1) {
            return null
        }
        val nextSeason = seasons[seasonIndex + 1].se
        val nextEpisodes =
            loadSeasonEpisodes(currentSessionId, currentSubjectId, nextSeason, "auto_play_next_season")
                ?: return null
        // An empty next season yields null instead of skipping ahead to a later season.
        val firstEpisode = nextEpisodes.firstOrNull() ?: return null
        return Pair(nextSeason, firstEpisode)
    }

    suspend fun runSubjectSession(subjectId: String) {
        // All child jobs, such as the dub and collection observers, belong to this scope, so
        // cancelling the caller stops them together.
        coroutineScope {
            // The session id ties every later step to this run; isSessionActive compares against
            // it after each suspension.
            val sessionId = nextSessionId(subjectId)
            Logger.i(TAG, "开始详情会话: subjectId=$subjectId, sessionId=$sessionId")
            launch { observeDubInfo(sessionId, subjectId) }
            launch { observeCollection(sessionId, subjectId) }
            // A failed subject load ends the session; the observers launched above keep running
            // until the scope is cancelled.
            val subjectInfo = loadSubjectInfo(sessionId, subjectId) ?: return@coroutineScope
            val audioSwitchContext = takeAudioSwitchContext(subjectId)
            val historySnapshot = loadHistorySnapshot(subjectId)
            // History loading suspends, so a newer session may have started meanwhile; stale
            // results must not overwrite its state.
            if (!isSessionActive(sessionId, subjectId)) {
                logSessionExpired("历史恢复", sessionId, subjectId)
                return@coroutineScope
            }
            // Applied before the subject-type branch so both the direct-play and the series paths
            // start from the restored values.
            applyHistorySnapshot(historySnapshot, audioSwitchContext)
            // Anything but a series plays directly without a season/episode selection
            if (subjectInfo.subjectType != 2) {
                // A position carried over from a dub switch takes precedence over the saved
                // history position.
                val positionMs = audioSwitchContext?.seekPositionMs ?: historySnapshot.positionMs
                // Season and episode 0 are passed as the non-series play request.
                requestPlayInfo(sessionId, subjectId, 0, 0, positionMs)
                return@coroutineScope
            }
            val seasonInfo = loadSeasonInfo(sessionId, subjectId) ?: return@coroutineScope
            val initialSelection = resolveTvInitialSelection(
                sessionId, subjectId, seasonInfo, historySnapshot, audioSwitchContext
            ) ?: return@coroutineScope
            val selection = ensureSelectionEpisodes(sessionId, subjectId, initialSelection)
                ?: return@coroutineScope
            // A user selection made while season data and episodes were loading wins; the computed
            // default is discarded and nothing is requested.
            if (isSelectionOverridden()) {
                Logger.i(TAG, "默认选集已被手动操作覆盖: subjectId=$subjectId, sessionId=$sessionId")
                return@coroutineScope
            }
            // Whether the selection also starts playback depends on playback suppression at this
            // moment.
            applySelection(selection.season, selection.episode, !isPlaybackSuppressed())
            requestPlayInfo(sessionId, subjectId, selection.season, selection.episode, selection.positionMs)
            // Called after the play request with the "initial_selection" reason, so season
            // follow-up work runs for the chosen season.
            onSeasonSelected(sessionId, subjectId, selection.season, "initial_selection")
        }
    }
}
