package com.transsion.subroom.config

/**
 * Set when the app's configuration (its language) changes, so the main screen reloads its data
 * the next time it resumes; the main screen clears it once it has refreshed.
 */
object ConfigSwitch {
    @Volatile
    private var enabled = false

    fun refresh() {
        enabled = false
    }

    fun isEnabled(): Boolean = enabled

    fun markChanged() {
        enabled = true
    }
}
