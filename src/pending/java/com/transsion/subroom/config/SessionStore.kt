package com.transsion.subroom.config

import noxid.fox.sckit.VMPPBridge

// Implementations are dispatched through the protected VM bridge.
object SessionStore {
    /**
     * Returns null when no uid is stored; callers treat blank the same as null.
     */
    fun getUid(): String? = VMPPBridge.invoke(5957, arrayOf<Any>(this)) as String?

    fun setUid(uid: String) {
        VMPPBridge.invoke(5959, arrayOf<Any>(this, uid))
    }

    fun getLogId(): String? = VMPPBridge.invoke(5956, arrayOf<Any>(this)) as String?

    fun setLogId(logId: String) {
        VMPPBridge.invoke(5958, arrayOf<Any>(this, logId))
    }

    /**
     * Used by FeedbackCoordinator.clearSession to drop the stored session values.
     */
    fun clear() {
        VMPPBridge.invoke(5954, arrayOf<Any>(this))
    }
}
