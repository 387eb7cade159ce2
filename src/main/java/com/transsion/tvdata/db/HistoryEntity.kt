package com.transsion.tvdata.db

/** A watched subject: where it stopped ([se]/[ep], [progress] of [totalDuration] in ms) and how it looks. */
data class HistoryEntity(
    val subjectId: String,
    val id: Long?,
    val ep: Int,
    val se: Int,
    val progress: Long,
    val title: String?,
    val coverUrl: String?,
    val thumbnail: String?,
    val updateTime: Long,
    val totalDuration: Long,
    val subjectType: Int,
    val totalEpisode: Int,
    val dubs: String?,
    val subtitleSelectId: String?,
    val subtitleLanguageCode: String?
)
