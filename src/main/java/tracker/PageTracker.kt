/*
 * Resume stamps the elapsed-realtime clock and logs a show event; pause logs the time since that
 * stamp and then clears it.
 */
package tracker

import android.os.SystemClock
import log.Logger

/** Tracks how long a page is shown; the events are logged locally. */
class PageTracker(val pageName: String) {
    var pageFrom: String = ""
    val params: MutableMap<String, String> = mutableMapOf()
    var startTime: Long = 0L

    fun onPageResume() {
        startTime = SystemClock.elapsedRealtime()
        Logger.info("PageTracker", "page_show page=$pageName from=$pageFrom params=$params", false)
    }

    fun onPagePause() {
        // A zero stamp means there was no resume since the last pause, so a second pause logs
        // nothing. For example, a resume at 1000 followed by a pause at 4500 logs 3500ms.
        if (startTime == 0L) return
        val duration = SystemClock.elapsedRealtime() - startTime
        startTime = 0L
        Logger.info("PageTracker", "page_duration page=$pageName duration=${duration}ms params=$params", false)
    }
}
