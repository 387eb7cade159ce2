package com.transsion.tvplayer

/** Picks what the player plays among the addresses of an episode. */
class SeasonSelector {
    /**
     * The stream of the highest resolution the player can open; DASH needs a player that
     * MediaPlayer is not, so it is skipped. Null when none is left.
     */
    fun pickPlayable(list: List<PlayableStream>): PlayableStream? =
        list.filter { it.url.isNotBlank() && it.format != StreamFormat.DASH }
            .maxByOrNull { it.resolution.toIntOrNull() ?: 0 }
}
