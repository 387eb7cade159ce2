/*
 * Writes feedback log lines to FeedbackLogger, clears them on flush, and returns the log file only
 * when it is non-empty.
 */
package com.transsion.subroom.config

import app.feedback.FeedbackLogger
import java.io.File

object LogFacade {
    fun log(level: String, tag: String, message: String) {
        FeedbackLogger.append(level, tag, message)
    }

    fun flush() {
        FeedbackLogger.clear()
    }

    fun getLogFile(): File? = FeedbackLogger.getNonEmptyFile()
}
