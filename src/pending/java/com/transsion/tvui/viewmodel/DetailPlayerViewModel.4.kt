package com.transsion.tvui.viewmodel

import androidx.lifecycle.ViewModel
import com.transsion.tvdata.bean.BffDubInfoData
import com.transsion.tvdata.bean.BffPlayInfoData
import com.transsion.tvdata.bean.BffSeasonInfoData
import com.transsion.tvplayer.PlayableStream
import com.transsion.tvplayer.SsbSeasonController
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import nk.DataState
import og.Logger
import app.data.CollectionRepository
import app.data.HistoryRepository
import app.data.SubjectRepository

class DetailPlayerViewModel(
    private val repository: SubjectRepository,
    private val historyRepository: HistoryRepository,
    private val collectionRepository: CollectionRepository,
    private val ssbSeasonController: SsbSeasonController,
) : ViewModel() {

    private var sessionId: Long = 0L
    private var currentStreamId: String? = null
    private var currentResourceId: String? = null
    private var episodeKey: String? = null

    private val _seasonInfoState = MutableStateFlow<DataState<BffSeasonInfoData>>(DataState.Loading)
    val seasonInfoState: StateFlow<DataState<BffSeasonInfoData>> = _seasonInfoState.asStateFlow()

    private val _currentEpisode = MutableStateFlow(1)
    val currentEpisode: StateFlow<Int> = _currentEpisode.asStateFlow()

    private val _browsingSeason = MutableStateFlow(1)

    private val _currentDuration = MutableStateFlow(1)

    private val _playInfoState = MutableStateFlow<DataState<BffPlayInfoData>>(DataState.Loading)

    /**
     * The extra buffer of 16 lets emitters add events without suspending while collectors fall
     * behind, up to that many events.
     */
    private val _playerEvents = MutableSharedFlow<PlayerEvent>(extraBufferCapacity = 16)
    val playerEvents = _playerEvents.asSharedFlow()

    val dubInfoState: StateFlow<DataState<BffDubInfoData>> = repository.dubInfoState

    private val _subtitleCaptionState = MutableStateFlow(CaptionState("", "", emptyList()))
    val subtitleCaptionState: StateFlow<CaptionState> = _subtitleCaptionState.asStateFlow()

    private val _lastMsgEventNum = MutableSharedFlow<PlaybackEvent>(extraBufferCapacity = 16)

    data class SeasonEpisodeRange(
        val epFrom: Int,
        val epTo: Int,
    )

    companion object

    /** Load player stream information for the active playback session. */
    suspend fun loadPlayInfoInternal(command: LoadPlayInfoCommand) {
        // A request from an old session or subject returns before touching any state, so it never
        // resets the shown state to Loading.
        if (!isCurrentSession(command.sessionId, command.sessionSubjectId)) {
            logStaleResponse("播放流开始", command.sessionId, command.sessionSubjectId)
            return
        }
        _playInfoState.value = DataState.Loading
        try {
            val result = repository.getPlayInfo(command.requestSubjectId, command.season, command.episode)
            val data = result.data
            val streamsCount = data?.streams?.size ?: 0
            val resourcesCount = data?.resources?.size ?: 0
            val firstStreamUrl = describeUrl(data?.streams?.firstOrNull()?.url)
            val firstResourceUrl = describeUrl(data?.resources?.firstOrNull()?.url)
            Logger.debug("DetailPlayerVM", "播放流接口返回: requestSubjectId=${command.requestSubjectId}, se=${command.season}, ep=${command.episode}, streams=$streamsCount, resources=$resourcesCount, firstStream=$firstStreamUrl, firstResource=$firstResourceUrl")
            // A response counts as usable when either streams or resources is non-empty; a
            // response with both missing or empty is reported as an error below.
            if (data != null && (!data.streams.isNullOrEmpty() || !data.resources.isNullOrEmpty())) {
                // The session is checked again after the network call, because a newer session may
                // have started while it was suspended; a stale response must not overwrite the
                // newer state.
                if (!isCurrentSession(command.sessionId, command.sessionSubjectId)) {
                    logStaleResponse("播放流响应", command.sessionId, command.sessionSubjectId)
                    return
                }
                currentStreamId = command.requestSubjectId
                _playInfoState.value = DataState.Success(data)
                val playableStreams = mapStreams(data.streams.orEmpty())
                val selectedStream = playStream(
                    streams = data.streams,
                    resources = data.resources,
                    resumePositionMs = command.resumePositionMs,
                )
                // A stream id is looked up only when a stream was selected; a null or blank id
                // leads to the cleared caption state instead of a caption request.
                val selectedStreamId = selectedStream?.let { resolveStreamId(it, data.streams) }
                if (!selectedStreamId.isNullOrBlank()) {
                    requestCaptionsForStream(
                        sessionId = command.sessionId,
                        subjectId = command.requestSubjectId,
                        streamId = selectedStreamId,
                        source = "play_info",
                    )
                } else {
                    // Captions are reset to an empty list under the requested subject, so captions
                    // from a previous stream are not kept for this one.
                    _subtitleCaptionState.value = CaptionState(currentSubtitleId = command.requestSubjectId, captionUrl = "", captions = emptyList())
                    Logger.debug("DetailPlayerVM", "当前流无有效 streamId，跳过字幕请求: subjectId=${command.requestSubjectId}")
                }
                Logger.debug("DetailPlayerVM", "播放流加载成功: requestSubjectId=${command.requestSubjectId}, rawStreams=${data.streams?.size}, playableCount=${playableStreams.size}, playableResolutions=${playableStreams.map { it.resolution }}, se=${command.season}, ep=${command.episode}")
            } else {
                // The stale check is repeated on the empty path so an old empty response cannot
                // replace a newer success with an error.
                if (!isCurrentSession(command.sessionId, command.sessionSubjectId)) {
                    logStaleResponse("播放流空响应", command.sessionId, command.sessionSubjectId)
                    return
                }
                _playInfoState.value = DataState.Error("播放流数据为空")
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown before the general catch so a cancelled load stops the
            // coroutine instead of being reported as a play-info error.
            throw e
        } catch (e: Exception) {
            // Failures from an outdated session are only logged, leaving the current session's
            // state as it is.
            if (!isCurrentSession(command.sessionId, command.sessionSubjectId)) {
                logStaleResponse("播放流异常", command.sessionId, command.sessionSubjectId)
                return
            }
            _playInfoState.value = DataState.Error(e.message, e)
            Logger.error("DetailPlayerVM", "加载播放流失败: ${e.message}")
        }
    }

    /** Apply the current season and episode selection. */
    fun applyCurrentSeasonEpisode(season: Int, episode: Int, syncBrowsingSeason: Boolean) {
        _currentEpisode.value = season
        if (syncBrowsingSeason) {
            _browsingSeason.value = season
        }
        // The episode is stored in _currentDuration; the season is stored in _currentEpisode, and
        // in _browsingSeason only when syncBrowsingSeason is true.
        _currentDuration.value = episode
        Logger.debug("DetailPlayerVM", "应用当前季集状态: S$season E$episode, syncBrowsingSeason=$syncBrowsingSeason")
    }

    /** Load season metadata for the provided session. */
    suspend fun loadSeasonInfoForSession(sessionId: Long, subjectId: String): BffSeasonInfoData? {
        // Returns the loaded data only on success for the current session; empty, stale or failed
        // loads return null.
        return try {
            val result = repository.getSeasonInfo(subjectId)
            val data = result.data
            if (data != null && !data.seasons.isNullOrEmpty()) {
                // Season states are updated from the response before the session check, so this
                // runs even when the response turns out to be stale.
                updateSeasonStates(data.seasons.orEmpty())
                // A stale response returns null here, the same result as an empty or failed load.
                if (!isCurrentSession(sessionId, subjectId)) {
                    logStaleResponse("季信息响应", sessionId, subjectId)
                    return null
                }
                _seasonInfoState.value = DataState.Success(data)
                Logger.debug("DetailPlayerVM", "季信息加载成功: ${data.seasons?.size} 季")
                data
            } else {
                if (!isCurrentSession(sessionId, subjectId)) {
                    logStaleResponse("季信息空响应", sessionId, subjectId)
                    return null
                }
                _seasonInfoState.value = DataState.Error("季信息数据为空")
                null
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // As in the play-info load, errors from an outdated session are logged and dropped.
            if (!isCurrentSession(sessionId, subjectId)) {
                logStaleResponse("季信息异常", sessionId, subjectId)
                return null
            }
            _seasonInfoState.value = DataState.Error(e.message, e)
            Logger.error("DetailPlayerVM", "加载季信息失败: ${e.message}")
            null
        }
    }

    /** Select a preferred resolution and switch to its stream. */
    fun selectResolution(resolution: String) {
        // A blank resolution, or one with no matching stream, leaves the current stream unchanged.
        if (resolution.isBlank()) return
        val targetStream = findStreamByResolution(resolution) ?: return
        switchToStream(targetStream)
    }

    /** Restore subtitle selection state from history or explicit context. */
    fun restoreSubtitleSelection(historySnapshot: HistorySnapshot, audioSwitchContext: AudioSwitchContext?) {
        // A non-blank value from the audio switch context takes precedence; a null context or a
        // blank value falls back to the history snapshot.
        currentResourceId = audioSwitchContext?.subtitleSelectId?.takeIf { it.isNotBlank() } ?: historySnapshot.subtitleSelectId
        // The same precedence applies to the subtitle language code: a non-blank context value
        // first, otherwise the snapshot value.
        episodeKey = audioSwitchContext?.subtitleLanguageCode?.takeIf { it.isNotBlank() } ?: historySnapshot.subtitleLanguageCode
        Logger.debug("DetailPlayerVM", "字幕恢复提示已更新: subtitleSelectId=$currentResourceId, subtitleLanguageCode=$episodeKey")
    }

    /** Switch to the selected stream and refresh its subtitle mapping. */
    fun switchToStream(targetStream: PlayableStream) {
        val targetSubjectId = effectiveSubjectId
        // Without a non-blank subject id there is nothing to request captions for, so the switch
        // does nothing.
        if (targetSubjectId.isBlank()) return
        val targetStreamId = resolveStreamId(targetStream, playStreams)
        if (!targetStreamId.isNullOrBlank()) {
            Logger.debug("DetailPlayerVM", "清晰度切换字幕映射: selectedStream=${targetStream.resolution}P/${targetStream.streamId} -> captionStreamId=$targetStreamId")
            // Captions are requested under the current session id, so responses can be matched
            // against the active session.
            requestCaptionsForStream(
                sessionId = sessionId,
                subjectId = targetSubjectId,
                streamId = targetStreamId,
                source = "manual_stream_switch",
            )
        } else {
            // When the stream has no usable id, captions are cleared rather than left showing the
            // previous stream's list.
            _subtitleCaptionState.value = CaptionState(currentSubtitleId = targetSubjectId, captionUrl = "", captions = emptyList())
            Logger.debug("DetailPlayerVM", "切换清晰度后无有效 streamId，跳过字幕请求: selectedStreamId=${targetStream.streamId}")
        }
    }
}
