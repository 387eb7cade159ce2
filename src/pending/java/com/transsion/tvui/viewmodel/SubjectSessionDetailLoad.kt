package com.transsion.tvui.viewmodel

/**
 * Thin wrapper that keeps the session id with the recommendation load.
 */
internal suspend fun DetailPlayerViewModel.loadDetailRecForSession(sessionId: Long, subjectId: String) {
    loadDetailRec(sessionId, subjectId)
}
