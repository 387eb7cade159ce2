package tracking

import log.Logger

/** Click tracking; events are logged locally. */
object EventTracker {
    fun trackClick(tabId: String, module: String, element: String) {
        Logger.info("EventTracker", "click tab=$tabId module=$module element=$element")
    }

    fun reportEvent(event: String, params: Map<String, String>) {
        Logger.info("EventTracker", "event $event $params")
    }
}
