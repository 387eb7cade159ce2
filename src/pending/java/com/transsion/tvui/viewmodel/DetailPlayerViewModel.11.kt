package com.transsion.tvui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.transsion.tvdata.bean.BffExtCaption
import com.transsion.tvplayer.PlayerStream
import kotlinx.coroutines.launch
import noxid.fox.sckit.VMPPBridge

class DetailPlayerViewModel : ViewModel() {
    data class SubjectReloadKey(
        val subjectId: String,
        val reloadToken: Long,
    ) {
        override fun toString(): String = VMPPBridge.invoke(1607, arrayOf<Any?>(this)) as String
    }

    data class SeasonEpisodeRange(
        val epFrom: Int,
        val epTo: Int,
    )

    /**
     * A fresh cache starts at page "1" with hasMore true, so the first request is always allowed.
     */
    data class SeasonEpisodePageCache(
        var nextPage: String? = "1",
        var hasMore: Boolean = true,
        var isLoading: Boolean = false,
        var initialized: Boolean = false,
    )

    // Loads the next episode page of the season once the anchor episode is close to the end of the loaded list.
    fun triggerSeasonPagePreloadIfNeeded(season: Int, anchorEpisode: Int, reason: String) {
        val episodes = seasonEpisodeNumbers(season)
        /**
         * An anchor episode that is not in the loaded list never triggers a preload.
         */
        val currentIndex = episodes.indexOf(anchorEpisode).takeIf { it >= 0 } ?: return
        /**
         * With 20 loaded episodes and the anchor at index 15, remaining is 4, which is within the
         * threshold of 5, so the next page is loaded.
         */
        val remaining = episodes.lastIndex - currentIndex
        if (remaining > SEASON_PAGE_PRELOAD_TRIGGER_REMAINING) return
        if (!hasEpisodes(season)) return
        /**
         * The session id is read before launching, so the load carries the session that was
         * current when the trigger fired, not when the coroutine runs.
         */
        val guardSessionId = sessionId
        /**
         * A blank subject id returns before any coroutine is launched.
         */
        val subjectId = currentSubjectId.ifBlank { return }
        viewModelScope.launch {
            loadSeasonEpisodePage(
                guardSessionId,
                subjectId,
                season,
                reason,
            )
        }
    }

    data class PlaybackRequest(
        val stream: PlayerStream,
        val resumePositionMs: Long,
    )

    data class StreamCaptionState(
        val subjectId: String = "",
        val streamId: String = "",
        val captions: List<BffExtCaption> = emptyList(),
    )

    data class CollectionUiState(
        val subjectId: String = "",
        val isInCollection: Boolean = false,
    )

    data class HistoryRestoreSnapshot(
        val resumePositionMs: Long,
        val restoredSeason: Int?,
        val restoredEpisode: Int?,
        val subtitleSelectId: String,
        val subtitleLanguageCode: String,
    )

    data class AudioSwitchRestoreContext(
        val sourceSubjectId: String,
        val targetSubjectId: String,
        val targetSeason: Int?,
        val targetEpisode: Int?,
        val resumePositionMs: Long,
        val subtitleSelectId: String,
        val subtitleLanguageCode: String,
    )

    data class PlaybackLoadCommand(
        val sessionId: Long,
        val sessionSubjectId: String,
        val requestSubjectId: String,
        val season: Int?,
        val episode: Int?,
        val resumePositionMs: Long,
    )

    data class EpisodeSelection(
        val season: Int,
        val episode: Int,
        val resumePositionMs: Long,
    ) {
        override fun toString(): String = VMPPBridge.invoke(6223, arrayOf<Any?>(this)) as String
    }

    companion object {
        /**
         * Preload starts once at most this many episodes follow the anchor in the loaded list.
         */
        private const val SEASON_PAGE_PRELOAD_TRIGGER_REMAINING = 5
    }
}
