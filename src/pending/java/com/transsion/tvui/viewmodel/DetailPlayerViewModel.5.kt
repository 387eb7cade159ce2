package com.transsion.tvui.viewmodel

import android.os.SystemClock
import androidx.lifecycle.ViewModel
import com.transsion.tvdata.bean.BffDetailRecData
import com.transsion.tvdata.bean.BffDubInfoData
import com.transsion.tvdata.bean.BffSeasonInfo
import com.transsion.tvdata.bean.BffSeasonInfoData
import com.transsion.tvdata.bean.BffSubjectInfo
import com.transsion.tvdata.db.CollectionEntity
import com.transsion.tvplayer.PlayableStream
import com.transsion.tvplayer.SeasonSelector
import com.transsion.tvplayer.StreamFormat
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import nk.DataState
import app.data.CollectionRepository
import app.data.HistoryRepository
import app.data.SubjectRepository
import og.Logger
import java.util.concurrent.CancellationException

// This excerpt shows part of DetailPlayerViewModel: auto-play of the next episode, session start and
// reload, loading of subject info for a session, collection entries, stream and resource mapping,
// and updates to season episodes. Members listed below are declared in other parts of the class:
//   fun isCurrentSession(sessionId: Long, subjectId: String): Boolean
//   fun isSeriesSubject(): Boolean
//   fun buildCacheKey(format: String?, resolutions: String, url: String): String
//   fun discardPendingPlayback(nextSubjectId: String)
//   fun parseResolutions(resolutions: String): List<String>
//   fun effectiveSubjectId(): String
//   fun refreshCollectionState(subjectId: String)
//   fun refreshDetailAfterAutoPlay(source: String, targetSeason: Int, targetEpisode: Int)
//   fun reset()
//   fun resolveStreamFormat(stream: BffStreamInfo): StreamFormat
//   suspend fun findNextEpisode(): Pair<Int, Int>?
//   fun selectEpisode(se: Int, ep: Int)
//   class EpisodeSelection, class CaptionState, class PlaybackEvent, class DetailEvent
class DetailPlayerViewModel(
    private val repository: SubjectRepository,
    private val historyRepository: HistoryRepository,
    private val collectionRepository: CollectionRepository,
    private val player: SeasonSelector,
) : ViewModel() {

    private val _subjectInfoState = MutableStateFlow<DataState<BffSubjectInfo>>(DataState.Loading)
    private val _seasonInfoState = MutableStateFlow<DataState<BffSeasonInfoData>>(DataState.Loading)
    val seasonInfoState = _seasonInfoState.asStateFlow()
    private val _currentSeason = MutableStateFlow(1)
    val currentSeason = _currentSeason.asStateFlow()
    private val _currentEpisode = MutableStateFlow(1)
    val currentEpisode = _currentEpisode.asStateFlow()

    private val _events = MutableSharedFlow<DetailEvent>()
    val events = _events.asSharedFlow()

    private val _dubInfoState = MutableStateFlow<DataState<BffDubInfoData>>(DataState.Loading)
    val detailRec: StateFlow<DataState<BffDetailRecData>> = MutableStateFlow(DataState.Loading)

    @Suppress("unused")
    data class SubjectReloadKey(val subjectId: String, val reloadToken: Long)

    private val _captionState = MutableStateFlow(CaptionState())
    val captionState: StateFlow<CaptionState> = _captionState

    private val _captionsLoadState = MutableStateFlow<PlaybackEvent>(PlaybackEvent.CaptionLoading(false))

    private val _effects = MutableSharedFlow<CollectionLoadState>()
    val effects = _effects.asSharedFlow()

    private var currentStreamId: String? = null

    private val _reloadKeyState = MutableStateFlow<SubjectReloadKey?>(null)
    private var autoPlayInProgress = false
    private var lastAutoPlayRequestAtMs: Long = 0L

    private var reloadKey: Long = 0L
    private var sessionId: Long = 0L
    private var activeSessionId: Long = 0L
    private var sessionReady = false
    private var currentSubjectId: String = ""

    companion object {
        private const val AUTO_PLAY_DEBOUNCE_MS: Long = 1200L
        private const val TAG = "DetailPlayerVM"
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
        // Debounce window: a second request within 1200 ms of the last accepted one is dropped,
        // e.g. requests at 5000 ms and 5900 ms give delta 900, so the second is skipped. The
        // timestamp is only updated once every check passes, so rejected calls do not extend the
        // window.
        if (now - lastRequestAt < AUTO_PLAY_DEBOUNCE_MS) {
            Logger.d(TAG, "自动连播跳过：命中去重窗口，source=$source, delta=${now - lastRequestAt}ms")
            return false
        }
        // Auto-play needs a started session: startSession sets a positive activeSessionId and a
        // subjectId, and before that both keep their initial empty or zero values.
        if (currentSubjectId.isBlank() || activeSessionId <= 0L) {
            Logger.e(TAG, "自动连播跳过：会话无效，source=$source, currentSubjectId=$currentSubjectId, activeSessionId=$activeSessionId")
            return false
        }
        // Guards against overlapping runs while findNextEpisode is suspended; the flag is cleared
        // in finally, so a failure or cancellation in findNextEpisode never leaves it stuck.
        if (autoPlayInProgress) {
            Logger.d(TAG, "自动连播跳过：已有连播任务进行中，source=$source")
            return false
        }
        // The timestamp and flag are set before the suspend call, so any request that arrives
        // during the lookup is rejected by one of the two checks above.
        lastAutoPlayRequestAtMs = now
        autoPlayInProgress = true
        try {
            val next = findNextEpisode()
            if (next == null) {
                Logger.d(TAG, "自动连播结束：已无下一集，source=$source")
                return false
            }
            val (season, episode) = next
            Logger.d(TAG, "自动连播命中下一集：source=$source, target=S$season E$episode")
            // The episode is selected before the detail refresh, so the refresh is told the new
            // season and episode as its target.
            selectEpisode(season, episode)
            refreshDetailAfterAutoPlay(source, season, episode)
            return true
        } finally {
            autoPlayInProgress = false
        }
    }

    /**
     * 发出新的重载 key，强制重新加载指定作品的详情。
     */
    fun requestReload(subjectId: String) {
        if (subjectId.isEmpty()) return
        // The token goes up on every call, so a reload of the same subjectId still yields a key
        // that differs from the previous one and the state flow emits it again.
        reloadKey += 1
        _reloadKeyState.value = SubjectReloadKey(subjectId = subjectId, reloadToken = reloadKey)
    }

    /**
     * 切换到新的详情会话，并丢弃旧会话尚未返回的结果。
     */
    fun startSession(subjectId: String): Long {
        // Each session gets a new id; responses tagged with an older id fail isCurrentSession and
        // are dropped in loadSubjectInfoForSession.
        sessionId += 1
        activeSessionId = sessionId
        currentSubjectId = subjectId
        discardPendingPlayback(subjectId)
        sessionReady = false
        reset()
        // reset() runs before this line, so currentStreamId is set after the reset.
        currentStreamId = subjectId
        return sessionId
    }

    /**
     * 加载作品详情，并把结果写回当前详情页 state。
     */
    suspend fun loadSubjectInfoForSession(sessionId: Long, subjectId: String): BffSubjectInfo? {
        // Each outcome (data, empty data, failure) checks the session again before writing state,
        // because the request may finish after startSession has moved on to another subject.
        return try {
            (repository.getSubjectInfo(subjectId).data)?.let { info ->
                if (!isCurrentSession(sessionId, subjectId)) {
                    logStaleResponse("作品详情响应", sessionId, subjectId)
                    return null
                }
                _subjectInfoState.value = DataState.Success(info)
                Logger.d(TAG,"作品详情加载成功: ${info.title}, type=${info.subjectType}")
                refreshCollectionState(subjectId)
                info
            } ?: run {
                if (!isCurrentSession(sessionId, subjectId)) {
                    logStaleResponse("作品详情空响应", sessionId, subjectId)
                    return null
                }
                _subjectInfoState.value = DataState.Error("作品详情数据为空")
                Logger.e(TAG,"作品详情数据为空: subjectId=$subjectId")
                null
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so it is not recorded as a load error and coroutine
            // cancellation still propagates.
            throw e
        } catch (e: Exception) {
            if (!isCurrentSession(sessionId, subjectId)) {
                logStaleResponse("作品详情异常", sessionId, subjectId)
                return null
            }
            _subjectInfoState.value = DataState.Error(e.message, e)
            Logger.w(TAG,"加载作品详情失败: ${e.message}")
            null
        }
    }

    private fun toCollectionEntity(info: BffSubjectInfo, subjectId: String): CollectionEntity {
        return CollectionEntity(
            subjectId = subjectId,
            se = 0,
            ep = 0,
            title = info.title,
            coverUrl = info.cover?.url.orEmpty(),
            coverThumbnail = info.cover?.thumbnail.orEmpty(),
            updateTime = System.currentTimeMillis(),
            subjectType = info.subjectType,
            totalEpisode = info.totalEpisode
        )
    }

    /**
     * 记录被忽略的过期异步结果。
     */
    private fun logStaleResponse(source: String, sessionId: Long, subjectId: String) {
        Logger.d(TAG,
            "忽略过期$source: subjectId=$subjectId, sessionId=$sessionId, activeSessionId=$activeSessionId, currentSubjectId=$currentSubjectId, playbackSubjectId=${effectiveSubjectId()}"
        )
    }

    // 当前作品与各配音版本的 subjectId 去重后，用逗号包围拼接
    private fun buildDubSubjectIds(subjectId: String): String {
        // The current subjectId goes in first and the set drops duplicates. Dub ids are trimmed
        // and blank ones skipped. For ids "a" plus dubs "b" and "a", the result is ",a,b,". The
        // outer commas let each id be matched as ",id,".
        val subjectIds = mutableSetOf(subjectId)
        // Dub ids are only used when dub info has loaded successfully; otherwise only the current
        // subjectId is returned.
        val dubIds = (_dubInfoState.value as? DataState.Success<BffDubInfoData>)
            ?.data
            ?.items
            .orEmpty()
            .mapNotNull { it.subjectId?.trim()?.takeIf(String::isNotEmpty) }
        subjectIds += dubIds
        return subjectIds.joinToString(prefix = ",", separator = ",", postfix = ",")
    }

    private fun mapResources(resources: List<com.transsion.tvdata.bean.BffResourceInfo>): List<PlayableStream> {
        return resources.mapNotNull { resource ->
            val url = resource.url?.takeIf { it.isNotEmpty() } ?: return@mapNotNull null
            // Only the first parsed resolution is used, and it falls back to an empty string when
            // none parse.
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

    /**
     * 返回该季的全部剧集，缺失时返回空列表。
     */
    internal fun getAllEpisodes(seasonInfo: BffSeasonInfo): List<Int> {
        return seasonInfo.allEp ?: emptyList()
    }

    private fun mapStreams(streams: List<com.transsion.tvdata.bean.BffStreamInfo>): List<PlayableStream> {
        val mapped = streams.flatMap { stream ->
            val url = stream.url?.takeIf { it.isNotEmpty() } ?: return@flatMap emptyList()
            val formatLabel = stream.format ?: stream.streamType?.toString()
            val format = resolveStreamFormat(stream)
            // One PlayableStream is made per resolution. A stream with no parsed resolution still
            // produces one entry, with an empty resolution.
            val resolutions = parseResolutions(stream.resolutions).ifEmpty { listOf("") }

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

    private fun findDefaultSeasonEpisode(seasons: List<BffSeasonInfo>): EpisodeSelection? {
        val firstSeason = seasons.firstOrNull() ?: return null
        // When the first season lists no episodes, episode 1 is used.
        val firstEpisode = firstSeason.allEp?.firstOrNull() ?: 1

        return EpisodeSelection(
            season = firstSeason.se,
            episode = firstEpisode,
            resumePositionMs = 0L
        )
    }

    private fun updateSeasonEpisodes(season: Int, episodes: List<Int>) {
        // This does nothing until season info has loaded successfully and contains seasons.
        val currentInfo = (_seasonInfoState.value as? DataState.Success)?.data ?: return
        val updatedSeason = currentInfo.seasons?.map {
            // Only the matching season's episode list is replaced; other seasons are kept as they
            // are.
            if (it.se == season) it.copy(allEp = episodes) else it
        } ?: return
        _seasonInfoState.value = DataState.Success(currentInfo.copy(seasons = updatedSeason))
    }
}
