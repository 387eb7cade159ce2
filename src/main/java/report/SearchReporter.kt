/*
 * Formats result exposures and clicks as key=value lines and logs them at info level; writeToFile
 * keeps its default, so they also reach the feedback log.
 */
package report

import log.Logger

/** Search page events (result exposures and clicks); they are logged locally. */
object SearchReporter {
    private const val TAG = "SearchReporter"

    fun reportExposure(contentId: String, contentType: String, position: Int, keyword: String, searchId: String, ops: String) {
        Logger.info(TAG, "exposure id=$contentId type=$contentType pos=$position keyword=$keyword search_id=$searchId ops=$ops")
    }

    fun reportClick(content: String, type: String, position: Int, keyword: String, searchId: String) {
        Logger.info(TAG, "click content=$content type=$type pos=$position keyword=$keyword search_id=$searchId")
    }
}
