package com.transsion.tvui.viewmodel

/**
 * Passes both ids straight through, keeping the refresh tied to the given session.
 */
internal suspend fun DetailPlayerViewModel.refreshSeasonInfoForSession(sessionId: Long, subjectId: String) {
    refreshSeasonInfo(sessionId, subjectId)
}
