package report

import log.Logger

/** Reports what the user does with a page's no-network view; the events are logged locally. */
object StatusTracker {
    fun reportShow(pageName: String) = report("show", pageName)

    fun reportRetry(pageName: String) = report("retry", pageName)

    fun reportDismiss(pageName: String) = report("dismiss", pageName)

    fun reportSettings(pageName: String) = report("settings", pageName)

    private fun report(action: String, pageName: String) {
        // Passing false keeps these lines out of the feedback log, so they reach logcat only.
        Logger.info("StatusTracker", "no_network_$action page=$pageName", false)
    }
}
