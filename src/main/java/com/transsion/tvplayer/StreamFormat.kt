package com.transsion.tvplayer

/** The container of a stream's address. */
enum class StreamFormat {
    /**
     * SeasonSelector.pickPlayable drops streams of this format, so MediaPlayer never gets them.
     */
    DASH,
    HLS,
    MP4,
}
