package com.transsion.tvdata.db

/** A subject saved to "my list". */
data class CollectionEntity(
    val subjectId: String,
    val se: Int,
    val ep: Int,
    val title: String?,
    val coverUrl: String?,
    val thumbnail: String?,
    val updateTime: Long,
    val subjectType: Int,
    val totalEpisode: Int
)
