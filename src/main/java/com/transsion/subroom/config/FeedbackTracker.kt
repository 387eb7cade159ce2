/*
 * Sends analytics events for the feedback screen, all under the settings_feedback category. The
 * submit events carry the typed content, and the fail event also adds an error code and type.
 * Linked maps keep these keys in the order they are written.
 */
package com.transsion.subroom.config

import analytics.Analytics

object FeedbackTracker {
    fun trackEnter() {
        Analytics.track("settings_feedback", "feedback_enter", emptyMap())
    }

    fun trackSubmitClick(content: String) {
        Analytics.track(
            "settings_feedback",
            "feedback_submit_click",
            linkedMapOf("content" to content)
        )
    }

    fun trackSubmitSuccess(content: String) {
        Analytics.track(
            "settings_feedback",
            "feedback_submit_success",
            linkedMapOf("content" to content)
        )
    }

    fun trackSubmitFail(content: String, errorCode: String, errorType: String) {
        Analytics.track(
            "settings_feedback",
            "feedback_submit_fail",
            linkedMapOf(
                "content" to content,
                "error_code" to errorCode,
                "error_type" to errorType
            )
        )
    }
}
