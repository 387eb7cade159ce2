/*
 * Logs an auto-play detail refresh, then reloads subject info, season info and recommendations for
 * one session and subject in the given scope.
 */
package com.transsion.tvui.viewmodel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import log.Logger

internal fun DetailPlayerViewModel.refreshDetailDataAfterAutoPlay(
    scope: CoroutineScope,
    source: String,
    subjectId: String,
    sessionId: Long,
    targetSeason: Int,
    targetEpisode: Int,
) {
    Logger.e(
        tag = "DetailPlayerVM",
        msg = "自动连播触发详情补拉: source=$source, subjectId=$subjectId, sessionId=$sessionId, target=S${targetSeason} E${targetEpisode}",
    )
    // Each load runs in its own coroutine, so they run concurrently with no set finish order;
    // target season and episode are only logged.
    scope.launch {
        loadSubjectInfoForSession(sessionId, subjectId)
    }
    scope.launch {
        loadSeasonInfoForSession(sessionId, subjectId)
    }
    scope.launch {
        loadDetailRecForSession(sessionId, subjectId)
    }
}
