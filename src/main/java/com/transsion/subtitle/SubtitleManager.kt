package com.transsion.subtitle

/** The subtitle state of the current playback; [release] drops it when the app's screen goes. */
class SubtitleManager private constructor() {

    /** One subtitle line, shown from [startMs] until [endMs]. */
    data class Cue(val startMs: Long, val endMs: Long, val text: String)

    private var cues: List<Cue> = emptyList()

    /** Shows [cues] from now on. */
    fun show(cues: List<Cue>) {
        this.cues = cues
    }

    /** Turns subtitles off. */
    fun clear() {
        cues = emptyList()
    }

    /** The line to show at [positionMs]; "" between lines and while subtitles are off. */
    fun textAt(positionMs: Long): String = cues.firstOrNull { positionMs >= it.startMs && positionMs < it.endMs }?.text.orEmpty()

    fun release() {
        clear()
        // Clears the shared slot only while it still holds this instance, so releasing an older
        // one leaves a newer one in place.
        if (instance === this) instance = null
    }

    companion object {
        /**
         * One shared instance; current builds a fresh one after a release.
         */
        private var instance: SubtitleManager? = null
        /**
         * Accepts a comma or a dot before the milliseconds, and hours of any width.
         */
        private val TIME = Regex("""(\d+):(\d{2}):(\d{2})[,.](\d{3})""")

        fun current(): SubtitleManager = instance ?: SubtitleManager().also { instance = it }

        /** The cues of a SubRip (.srt) text; blocks without a valid time line are skipped. */
        fun parse(srt: String): List<Cue> = srt.replace("\r\n", "\n").split(Regex("\n\\s*\n")).mapNotNull { block ->
            val lines = block.trim().lines()
            // The time line may come first or after a cue number; the text is every line after it.
            val timeLine = lines.indexOfFirst { "-->" in it }
            if (timeLine < 0) return@mapNotNull null
            val times = TIME.findAll(lines[timeLine]).map { m ->
                val (h, min, s, ms) = m.destructured
                ((h.toLong() * 60 + min.toLong()) * 60 + s.toLong()) * 1000 + ms.toLong()
            }.toList()
            // A time line with fewer or more than two times drops the block.
            if (times.size != 2) return@mapNotNull null
            Cue(times[0], times[1], lines.drop(timeLine + 1).joinToString("\n"))
        }
    }
}
