/*
 * Turns clicks, TrackEvents and plain named events into info lines through Logger, which also
 * appends them to the feedback log.
 */
package tracking

import com.transsion.ga.TrackEvent
import log.Logger

/** Click tracking; events are logged locally. */
object EventTracker {
    fun trackClick(tabId: String, module: String, element: String) {
        Logger.info("EventTracker", "click tab=$tabId module=$module element=$element")
    }

    /** A named event with its parameters. */
    fun track(event: TrackEvent) {
        // Bundle keys are sorted and joined with ", ", so {b=2, a=1} logs as "{a=1, b=2}"; a null
        // bundle logs "{}".
        val params = event.params?.let { b -> b.keySet().sorted().joinToString { "$it=${b.get(it)}" } }
        Logger.info("EventTracker", "event ${event.name} {${params.orEmpty()}}")
    }

    fun reportEvent(event: String, params: Map<String, String>) {
        Logger.info("EventTracker", "event $event $params")
    }
}
