package com.transsion.tvui.viewmodel

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.transsion.tvdata.bean.BffSeasonInfo
import com.transsion.tvdata.bean.BffSeasonInfoData
import com.transsion.tvdata.bean.BffSubjectInfo
import com.transsion.tvdata.bean.BffSubjectResource
import com.transsion.tvdata.db.HistoryEntity
import com.transsion.tvplayer.SeasonSelector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import logging.Logger
import noxid.fox.sckit.VMPPBridge
import app.data.CollectionRepository
import app.data.HistoryRepository
import app.data.SubjectRepository
import state.DataState

class DetailPlayerViewModel : ViewModel() {

    companion object

    data class SeasonEpisodeRange(
        val epFrom: Int,
        val epTo: Int
    )

    private val repository: SubjectRepository = SubjectRepository()
    private val historyRepository: HistoryRepository = HistoryRepository()
    private val collectionRepository: CollectionRepository = CollectionRepository()
    private val seasonSelector: SeasonSelector = SeasonSelector()

    val subjectInfoState: MutableStateFlow<DataState<BffSubjectInfo>> = repository.subjectInfoState
    val seasonInfoState: StateFlow<DataState<BffSeasonInfoData>> = repository.seasonInfoState
    private val currentSeason = MutableStateFlow(0)
    val seasonState: StateFlow<Int> = currentSeason.asStateFlow()
    private val browsingSeasonState = MutableStateFlow(0)
    val browsingSeason: StateFlow<Int> = browsingSeasonState.asStateFlow()
    private val currentEpisode = MutableStateFlow(0)
    val captionState: MutableStateFlow<CaptionState> = seasonSelector.captionState

    val collectionState: StateFlow<CollectionLoadState> = repository.collectionState

    /**
     * The extra buffer lets emitters use tryEmit without suspending; once 16 events are pending
     * with no collector keeping up, further tryEmit calls fail.
     */
    private val messageEvents = MutableSharedFlow<PlaybackEvent>(extraBufferCapacity = 16)
    val effects: SharedFlow<PlaybackEvent> = messageEvents
    val resumePositionState = MutableStateFlow(0L)
    /**
     * This flag is public and mutable, so outside callers can change it directly.
     */
    var collectionBusy = false
    private var isPlaybackStarted = false

    private var currentSubjectId: String? = null
    private var currentStreamId: String? = null
    private val reloadKeyState = MutableStateFlow<SubjectReloadKey?>(null)
    private val commands = MutableSharedFlow<LoadPlayInfoCommand>(extraBufferCapacity = 8)

    private var resumePositionMs: Long = 0L

    private val seasonStates = mutableMapOf<Int, SeasonCache>()

    private var lastAudioSwitchContext: AudioSwitchContext? = null
    private var subtitleSelectId: String? = null
    private var subtitleLanguageCode: String? = null

    private fun buildHistoryEntity(subject: BffSubjectInfo, position: Long, duration: Long): HistoryEntity? {
        val subjectId = subject.subjectId ?: return null
        // Entries without a positive position and duration are never built, so the caller skips
        // saving them.
        if (position <= 0L || duration <= 0L) return null
        // Season and episode are only recorded for series subjects.
        val isSeries = subject.subjectType == 2
        val season = if (isSeries) currentSeason.value else 0
        val episode = if (isSeries) currentEpisode.value else 0
        val subjectSessionId = resolveSubjectSessionId(subjectId)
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
            subjectSessionId,
            subtitleSelectId,
            subtitleLanguageCode
        )
    }

    fun resetResumePosition() {
        resumePositionState.value = 0L
    }

    private fun buildCacheKey(format: String?, resolutions: String?, url: String): String {
        val normalizedFormat = format.orEmpty()
        val normalizedResolutions = resolutions.orEmpty()
        // Only the URL's hash enters the key, so two URLs with equal hashes and the same format
        // and resolutions share a key; for example format "mp4", resolutions "720,1080" and a hash
        // of 12345 give "mp4_720,1080_12345".
        val urlKey = url.hashCode().toString()
        return listOf(normalizedFormat, normalizedResolutions, urlKey).joinToString("_")
    }

    private fun describeUrl(url: String?): String {
        if (url.isNullOrBlank()) return "empty"
        return runCatching {
            val uri = Uri.parse(url)
            val host = uri.host.orEmpty()
            val path = uri.pathSegments.lastOrNull().orEmpty()
            // The "t" query value is read as epoch seconds, and remainSec is its difference from
            // now, negative once it has passed.
            val t = uri.getQueryParameter("t")?.toLongOrNull()
            val remain = t?.let { it - (System.currentTimeMillis() / 1000L) }
            "host=$host,file=$path,t=$t,remainSec=${remain ?: "null"}"
        }.getOrElse { "invalid_url(${it.message})" }
    }

    private fun parseResolutions(resolutions: String?): List<String> {
        // For example " 720p, 1080P,,720" becomes ["720", "1080"]; a null input gives an empty
        // list.
        return resolutions
            ?.split(",")
            ?.map { it.trim().removeSuffix("p").removeSuffix("P") }
            ?.filter { it.isNotEmpty() }
            ?.distinct()
            .orEmpty()
    }

    private fun validateRequestedEpisode(
        targetSeason: Int,
        seasonInfo: BffSeasonInfo?,
        resource: BffSubjectResource,
    ): Int? {
        val episodeValue = resource.ep ?: return null
        if (episodeValue <= 0) return null
        val itemSeason = resource.se?.takeIf { it > 0 }
        // Only a positive season on the resource is checked; a missing or zero season is taken as
        // matching the target.
        if (itemSeason != null && itemSeason != targetSeason) {
            Logger.w(
                "DetailPlayerVM",
                "resource 返回跨季数据，已过滤: targetSeason=$targetSeason, itemSe=$itemSeason, rawEp=$episodeValue"
            )
            return null
        }
        val maxEpisode = seasonInfo?.maxEp ?: 0
        // A maxEp of zero or less means the season's size is unknown, so no upper bound is
        // applied.
        if (maxEpisode > 0 && episodeValue > maxEpisode) {
            Logger.w(
                "DetailPlayerVM",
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
        // Without an allEp list the episode is only range-checked against this season, and if that
        // check fails any positive episode is still accepted as is.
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
            // With an allEp list the lookup goes through resolveSeasonNumber using just this one
            // season.
            resolveSeasonNumber(
                seasons = listOf(seasonInfo),
                requestedSeason = seasonInfo.se,
                requestedEpisode = episode,
                source = source,
            )
        }
    }

    // The lookup itself runs inside the protected runtime.
    private fun resolveSeasonNumber(
        seasons: List<BffSeasonInfo>,
        requestedSeason: Int,
        requestedEpisode: Int,
        source: String,
    ): Int? {
        return VMPPBridge.invoke(
            2438,
            arrayOf<Any?>(this, seasons, requestedSeason, requestedEpisode, source)
        ) as Int?
    }

    private suspend fun getEpisodesForSeason(
        sessionId: Long,
        subjectId: String,
        season: Int,
        reason: String,
        useSeasonFixedRangeMode: Boolean = false,
    ): List<Int>? {
        val cache = seasonStates[season]
        // A cached season is used only if it is marked initialized and still yields episodes; an
        // initialized but empty cache falls through to loading the next page.
        if (cache?.initialized == true && q0(season).isNotEmpty()) {
            return q0(season)
        }
        return loadNextEpisodePageForSeason(
            sessionId = sessionId,
            subjectId = subjectId,
            season = season,
            reason = reason,
            useSeasonFixedRangeMode = useSeasonFixedRangeMode,
        )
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
        // A non-positive episode means no specific target, so the first available list is returned
        // without paging.
        if (episode <= 0) return episodes

        // Pages are loaded one after another until the episode appears or hasEpisodes reports
        // nothing more for the season, so a far episode costs several requests; any failed page
        // ends the search with null.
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

    private fun discardPendingPlayback(nextSubjectId: String) {
        val pending = lastAudioSwitchContext ?: return
        // A context meant for the subject about to load is kept so that load can still consume it.
        if (pending.targetSubjectId == nextSubjectId) return
        lastAudioSwitchContext = null
        Logger.i(
            "DetailPlayerVM",
            "丢弃未消费切配音上下文: targetSubjectId=${pending.targetSubjectId}, nextSubjectId=$nextSubjectId"
        )
    }

    private fun consumePendingPlayback(subjectId: String): AudioSwitchContext? {
        val pending = lastAudioSwitchContext ?: return null
        // The context is handed out at most once, and only to its own target subject; it is
        // cleared on use.
        if (pending.targetSubjectId != subjectId) return null
        lastAudioSwitchContext = null
        Logger.i(
            "DetailPlayerVM",
            "消费切配音上下文: from=${pending.sourceSubjectId}, target=${pending.targetSubjectId}, se=${pending.targetSeason}, ep=${pending.targetEpisode}, seek=${pending.resumePositionMs}ms, subtitleSelectId=${pending.subtitleSelectId}, subtitleLanguageCode=${pending.subtitleLanguageCode}"
        )
        return pending
    }

    private suspend fun persistHistoryEntity(entity: HistoryEntity) {
        // A failed save is logged and swallowed so playback is not disrupted.
        try {
            historyRepository.saveHistory(entity)
            Logger.i(
                "DetailPlayerVM",
                "保存播放历史: subjectId=${entity.subjectId}, se=${entity.se}, ep=${entity.ep}, progress=${entity.progress}ms, dubs=${entity.dubs}, subtitleSelectId=${entity.subtitleSelectId}, subtitleLanguageCode=${entity.subtitleLanguageCode}"
            )
        } catch (e: Exception) {
            Logger.e("DetailPlayerVM", "保存播放历史失败: ${e.message}")
        }
    }

    private fun observePlaybackLoads() {
        viewModelScope.launch {
            // collectLatest cancels an unfinished load when a newer command arrives, so only the
            // latest request completes.
            commands.collectLatest { command -> loadPlayInfo(command) }
        }
    }

    private fun observeSubjectSessions() {
        viewModelScope.launch {
            // Null keys are skipped, and a new key cancels the reload still running for the
            // previous one.
            reloadKeyState.filterNotNull().collectLatest { key -> reloadSubject(key) }
        }
    }
}
