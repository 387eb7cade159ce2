package com.transsion.tvui.viewmodel

/**
 * Only the subject id from the reload key is used; other fields are ignored here.
 */
internal suspend fun DetailPlayerViewModel.prefetchReloadedSubject(key: DetailPlayerViewModel.SubjectReloadKey) {
    prefetchSubject(key.subjectId)
}
