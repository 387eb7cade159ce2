/*
 * Writes each event to the log as one line: the category, the event name, then the parameter map.
 */
package analytics

import log.Logger

/** Event tracking; events are logged locally. */
object Analytics {
    fun track(category: String, event: String, params: Map<String, String>) {
        Logger.info("Analytics", "$category $event $params")
    }

    /**
     * A null tag is sent as an empty string.
     */
    fun onDialogShow(tag: String?) = track("dialog", "dialog_show", mapOf("tag" to tag.orEmpty()))

    fun onDialogDestroy(tag: String?) = track("dialog", "dialog_destroy", mapOf("tag" to tag.orEmpty()))
}
