package com.transsion.subroom.config

import com.transsion.baselib.report.launch.LaunchReportStorage

// Kept in the app's key-value store, so a pending report survives a restart.
object SessionStore {
    private const val KEY_UID = "k_feedback_uid"
    private const val KEY_LOG_ID = "k_feedback_log_id"

    /**
     * Returns null when no uid is stored; callers treat blank the same as null.
     */
    fun getUid(): String? = LaunchReportStorage.getMmkv().getString(KEY_UID, null)

    fun setUid(uid: String) {
        LaunchReportStorage.getMmkv().edit().putString(KEY_UID, uid).apply()
    }

    fun getLogId(): String? = LaunchReportStorage.getMmkv().getString(KEY_LOG_ID, null)

    fun setLogId(logId: String) {
        LaunchReportStorage.getMmkv().edit().putString(KEY_LOG_ID, logId).apply()
    }

    /**
     * Used by FeedbackCoordinator.clearSession to drop the stored session values: the pending
     * logId goes, the visitor uid stays cached (resolveUid reuses it).
     */
    fun clear() {
        LaunchReportStorage.getMmkv().edit().remove(KEY_LOG_ID).apply()
    }
}
