package com.transsion.subtitle

/** The subtitle state of the current playback; [release] drops it when the app's screen goes. */
class SubtitleManager private constructor() {

    fun release() {
        if (instance === this) instance = null
    }

    companion object {
        private var instance: SubtitleManager? = null

        fun current(): SubtitleManager = instance ?: SubtitleManager().also { instance = it }
    }
}
