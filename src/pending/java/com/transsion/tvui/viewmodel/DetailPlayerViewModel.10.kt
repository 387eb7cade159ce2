package com.transsion.tvui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.data.CollectionRepository
import app.data.HistoryRepository
import app.data.SubjectRepository
import com.transsion.tvdata.bean.BffDetailRecData
import com.transsion.tvdata.bean.BffPlayInfoData
import com.transsion.tvdata.bean.BffSeasonInfo
import com.transsion.tvdata.bean.BffSeasonInfoData
import com.transsion.tvdata.bean.BffSubjectInfo
import com.transsion.tvplayer.PlayerController
import com.transsion.tvplayer.SeasonSelector
import com.transsion.tvplayer.SubtitleSelection
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import logging.Logger
import state.DataState

class DetailPlayerViewModel : ViewModel() {
    private lateinit var repository: SubjectRepository
    private lateinit var historyRepository: HistoryRepository
    private lateinit var collectionRepository: CollectionRepository
    private lateinit var player: SeasonSelector
    private lateinit var subjectInfo: StateFlow<DataState<BffSubjectInfo>>
    private lateinit var subjectInfoState: MutableStateFlow<DataState<BffSubjectInfo>>
    private lateinit var seasonInfoState2: StateFlow<DataState<BffSeasonInfoData>>
    private lateinit var currentEpisode: MutableStateFlow<Int?>
    private lateinit var seasonState: StateFlow<Int?>
    private lateinit var browsingSeason: MutableStateFlow<Int?>
    private lateinit var episodeState: StateFlow<Int?>
    private lateinit var durationFlow: MutableStateFlow<Int?>
    private lateinit var playInfo: StateFlow<DataState<BffPlayInfoData>>
    private lateinit var playInfoState: MutableStateFlow<DataState<BffPlayInfoData>>
    private lateinit var eventFlow: SharedFlow<PlayerEvent>
    private lateinit var detailRec: StateFlow<DataState<BffDetailRecData>>
    private lateinit var detailRecState: MutableStateFlow<DataState<BffDetailRecData>>
    private lateinit var resumePositionState: MutableStateFlow<Long>
    private var loadJob: Job? = null
    private var currentSubjectId: String = ""
    private var pendingSubtitleSelectId: String = ""
    private var pendingSubtitleLanguageCode: String = ""
    private var sessionId: Long = 0L
    private var subtitleSelectId: String? = null
    private var subtitleLanguageCode: String? = null
    private var lastReloadToken: Long = 0L
    private var ready = false
    private var autoPlayInProgress = false
    private var episodeSelected = false
    private lateinit var captionsLoadState: MutableStateFlow<PlaybackEvent>
    private lateinit var uiState: StateFlow<CaptionState>
    private lateinit var collectionState: StateFlow<PlaybackEvent>
    private var collectionBusy = false
    private var lastAudioSwitchContext: AudioSwitchContext? = null

    data class SeasonEpisodeRange(val epFrom: Int, val epTo: Int)

    companion object

    suspend fun saveCurrentHistory() {
        // Nothing is saved until subject info has loaded successfully; buildHistoryEntity may also
        // decline and return null.
        val subject = (subjectInfo.value as? DataState.Success)?.data ?: return
        val position = PlayerController.positionMs()
        val duration = PlayerController.durationMs()
        val entity = buildHistoryEntity(subject, position, duration) ?: return
        persistHistoryEntity(entity)
    }

    fun getPlayerEvents(): SharedFlow<PlayerEvent> = eventFlow

    fun saveHistoryBeforeSubjectSwitch() {
        val subject = (subjectInfo.value as? DataState.Success)?.data ?: return
        val position = PlayerController.positionMs()
        val duration = PlayerController.durationMs()
        // The entity is built synchronously so the position and duration are taken now, before the
        // switch; only the write is deferred to the coroutine.
        val entity = buildHistoryEntity(subject, position, duration) ?: return
        viewModelScope.launch {
            saveHistoryEntity(entity)
        }
    }

    fun getDetailRec(): StateFlow<DataState<BffDetailRecData>> = detailRec

    fun saveHistoryNow() {
        viewModelScope.launch {
            // Runs in viewModelScope, so the caller returns immediately without waiting.
            refreshCurrentSubject()
        }
    }

    fun getSeasonInfo(): StateFlow<DataState<BffSeasonInfoData>> = seasonInfoState2

    fun selectEpisode(se: Int, ep: Int) {
        if (currentSubjectId.isBlank()) return
        // Bumping the token invalidates any selectSeason load still in flight, so it cannot
        // override this manual choice.
        lastReloadToken += 1
        episodeSelected = true
        // A manual episode choice always starts from zero rather than a saved resume position.
        resumePositionState.value = 0L
        selectSeasonEpisode(
            season = se,
            episode = ep
        )
        // Logs the season and episode before the play command is sent.
        Logger.info("DetailPlayerVM", "切换到第 $se 季第 $ep 集")
        dispatchPlayCommand(
            sessionId = sessionId,
            subjectId = currentSubjectId,
            se = se,
            ep = ep,
            resumePositionMs = 0L,
            requestSubjectId = getEffectiveSubjectId()
        )
        // Preloads the page around the chosen episode so nearby episodes are ready in the list.
        triggerSeasonPagePreloadIfNeeded(
            season = se,
            anchorEpisode = ep,
            reason = "manual_select_episode"
        )
        // Also fetches the first page of the next season ahead of time.
        prefetchNextSeasonFirstPage(
            sessionId = sessionId,
            subjectId = currentSubjectId,
            currentSeason = se,
            reason = "manual_select_episode"
        )
    }

    /**
     * Returns an empty list while season info is loading or has failed.
     */
    fun getSeasons2(): List<BffSeasonInfo> =
        (seasonInfoState2.value as? DataState.Success)?.data?.seasons ?: emptyList()

    fun selectSeason(season: Int) {
        Logger.info("DetailPlayerVM", "切换剧集浏览季: S$season")
        if (currentSubjectId.isBlank()) return
        lastReloadToken += 1
        // Token, subject and session are captured before launching so the coroutine can tell later
        // whether its request is still the current one.
        val token = lastReloadToken
        val requestSubjectId = currentSubjectId
        val requestSessionId = sessionId
        ready = true
        browsingSeason.value = season
        val request = CollectionRequestSpec(
            subjectId = requestSubjectId,
            se = season,
            reqType = REQ_TYPE_DETAIL_INIT
        )
        viewModelScope.launch {
            // A failed fetch is treated as an empty list, so the flow below still runs and picks a
            // default episode.
            val list = runCatching {
                fetchCollectionEpisodesBySeasonPagedAsync(request, anchorEpisode = null)
            }.getOrNull().orEmpty()
            // Drop this result if another season or episode selection, or a subject change,
            // happened while the fetch was running; otherwise a stale season could overwrite the
            // newer choice.
            if (token != lastReloadToken || requestSubjectId != currentSubjectId) return@launch
            // Episode count comes from the player's season entry when present, else from the
            // fetched list size, and is never below 1. For example, an unknown season with an
            // empty list gives 1.
            val epCount = player.getSeasons()
                .firstOrNull { it.se == season }
                ?.epCount
                ?.coerceAtLeast(1)
                ?: list.size.coerceAtLeast(1)
            val ranges = list.toEpisodeRangesBySequence(epCount)
            val detection = detectCollectionAnchorEpisodeInRangesEx(
                browsingSeason = season,
                ranges = ranges,
                playSeason = season,
                defaultPlayEpisode = 1
            )
            selectSeasonEpisode(
                season = season,
                episode = detection.resolvedEpisode,
                triggerPlayback = ready
            )
            val targetSubjectId = getEffectiveSubjectId()
            Logger.info(
                "DetailPlayerVM",
                "联动播放重命令(切季后直链): targetSubjectId=$targetSubjectId, S$season/E1"
            )
            dispatchPlayCommand(
                sessionId = requestSessionId,
                subjectId = requestSubjectId,
                se = season,
                ep = 1,
                resumePositionMs = 0L,
                requestSubjectId = targetSubjectId
            )
        }
    }

    fun getSubjectSeasonFlow(): StateFlow<CaptionState> = uiState

    fun switchDubbingSubject(newSubjectId: String, seekPositionMs: Long) {
        if (newSubjectId.isBlank()) return
        // Switching needs an active session (id above 0) and a loaded subject.
        if (sessionId <= 0L || currentSubjectId.isBlank()) return
        Logger.info(
            "DetailPlayerVM",
            "切配音前播放器快照: isPlaying=${PlayerController.isPlaying()}, position=${PlayerController.positionMs()}ms, duration=${PlayerController.durationMs()}ms"
        )
        val oldSubjectId = currentSubjectId
        // Switching to the subject already playing would only restart the session, so it is
        // skipped.
        if (newSubjectId == oldSubjectId) {
            Logger.info("DetailPlayerVM", "切配音目标与当前作品一致，忽略: subjectId=$newSubjectId")
            return
        }
        val currentSeason = if (isSeriesSubject()) currentEpisode.value else null
        val currentEpisode = if (isSeriesSubject()) durationFlow.value else null
        // Negative seek positions are clamped, e.g. -500 becomes 0.
        val safeSeek = seekPositionMs.coerceAtLeast(0L)
        // History is saved first, while subjectInfo still holds the old subject and the player
        // still reports its position.
        saveHistoryBeforeSubjectSwitch()
        // The context is recorded before the reload because the reload replaces the current
        // subject and its state.
        lastAudioSwitchContext = AudioSwitchContext(
            fromSubjectId = oldSubjectId,
            toSubjectId = newSubjectId,
            se = currentSeason,
            ep = currentEpisode,
            seekMs = safeSeek,
            subtitleId = subtitleSelectId,
            subtitleLang = subtitleLanguageCode
        )
        Logger.info(
            "DetailPlayerVM",
            "切换配音触发会话重载: from=$oldSubjectId, to=$newSubjectId, se=$currentSeason, ep=$currentEpisode, seek=${safeSeek}ms, subtitleSelectId=$subtitleSelectId, subtitleLanguageCode=$subtitleLanguageCode"
        )
        requestReload(newSubjectId)
    }

    fun getSubjectInfo(): StateFlow<DataState<BffSubjectInfo>> = subjectInfo

    fun toggleCollection() {
        val subject = (subjectInfoState.value as? DataState.Success)?.data ?: return
        val subjectId = subject.subjectId ?: return
        // Only one collection write runs at a time; taps during a write are ignored.
        if (collectionBusy) return
        collectionBusy = true
        val newState = !captionsLoadState.value.isInCollection
        // The UI state flips before the database write, and the failure branch restores the
        // opposite value.
        captionsLoadState.value = PlaybackEvent(subjectId, newState)

        viewModelScope.launch {
            val result = runCatching {
                val collectionEntity = subject.toCollectionEntity(subjectId)
                if (newState) {
                    collectionRepository.addCollection(collectionEntity)
                } else {
                    collectionRepository.removeCollection(collectionEntity)
                }
            }
            // The busy flag is cleared on both success and failure, before any effect is emitted,
            // so a later tap is accepted.
            collectionBusy = false

            result.onSuccess {
                // 通知外部
                getMutableEffects(this@DetailPlayerViewModel).tryEmit(
                    if (newState) CollectionLoadState.Loading else CollectionLoadState.Failed
                )
            }.onFailure { e ->
                Logger.error("DetailPlayerVM", "tv_collection 写库失败: ${e.message ?: ""}")
                // 恢复原始状态
                captionsLoadState.value = PlaybackEvent(subjectId, isInCollection = !newState)
                getMutableEffects(this@DetailPlayerViewModel).tryEmit(CollectionLoadState.Idle)
            }
        }
    }

    // 仅当请求的作品即当前生效作品时，返回待恢复的字幕选择；否则返回空选择
    fun getPendingSubtitleSelection(subjectId: String): SubtitleSelection {
        val effectiveSubjectId = getEffectiveSubjectId()
        // A blank id never matches, even if the effective id is also blank.
        if (!subjectId.isBlank() && subjectId == effectiveSubjectId) {
            // Blank pending values are turned into null so callers see "no selection" rather than
            // an empty id.
            val selectId = if (pendingSubtitleSelectId.isBlank()) null else pendingSubtitleSelectId
            val languageCode = if (!pendingSubtitleLanguageCode.isBlank()) pendingSubtitleLanguageCode else null
            return SubtitleSelection(selectId, languageCode)
        }
        return SubtitleSelection()
    }
}
