package analytics

import log.Logger

/** Event tracking; events are logged locally. */
object Analytics {
    fun track(category: String, event: String, params: Map<String, String>) {
        Logger.info("Analytics", "$category $event $params")
    }
}
