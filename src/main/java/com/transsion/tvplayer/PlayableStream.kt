package com.transsion.tvplayer

/**
 * One playable address of an episode: a stream at one resolution, or a plain resource. [token] is
 * the stream's signed cookie ("" when it has none); [resolution] is a number such as "720".
 */
data class PlayableStream(
    val cacheKey: String,
    val url: String,
    val format: StreamFormat,
    val token: String = "",
    val resolution: String,
    val durationMs: Long,
) {
    /** The stream's id: its cache key. */
    val id: String
        get() = cacheKey
}
