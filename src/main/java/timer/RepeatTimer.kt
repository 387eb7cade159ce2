package timer

import android.os.Handler
import android.os.Looper

/**
 * Counts the repeats of a key held down: each [start] within the repeat window adds one tick, up
 * to [repeatCount]; the count drops back to 0 once the window passes with no tick.
 */
class RepeatTimer(private val repeatCount: Int, private val windowMs: Long = 400L) {
    private val handler = Handler(Looper.getMainLooper())
    private val resetTask = Runnable { ticks = 0 }
    private var ticks = 0

    fun start() {
        // With repeatCount 3, a fourth start within the window leaves the count at 3.
        ticks = (ticks + 1).coerceAtMost(repeatCount)
        handler.removeCallbacks(resetTask)
        // Each start restarts the window, so the count resets 400 ms after the last start.
        handler.postDelayed(resetTask, windowMs)
    }

    fun cancel() {
        handler.removeCallbacks(resetTask)
        ticks = 0
    }
}
