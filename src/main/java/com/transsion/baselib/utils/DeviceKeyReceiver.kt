package com.transsion.baselib.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import log.Logger

/**
 * Hears the device keys an activity never gets as key events (home, recent apps): the system
 * closes its dialogs for them, naming the key as the broadcast's reason. Either argument may be
 * null, as the platform signature allows.
 */
class DeviceKeyReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action != Intent.ACTION_CLOSE_SYSTEM_DIALOGS) return
        val reason = intent.getStringExtra(KEY_REASON)
        if (reason == REASON_HOME_KEY || reason == REASON_RECENT_APPS) {
            Logger.i(TAG, "device key: $reason")
        }
    }

    companion object {
        private const val TAG = "DeviceKeyReceiver"
        private const val KEY_REASON = "reason"
        private const val REASON_HOME_KEY = "homekey"
        private const val REASON_RECENT_APPS = "recentapps"
    }
}
