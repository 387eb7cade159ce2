package com.transsion.baselib.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import noxid.fox.sckit.VMPPBridge

/**
 * Each broadcast's context and intent are handed on with this receiver; either may be null, as the
 * platform signature allows.
 */
class DeviceKeyReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // Implementation is delegated to VMPPBridge.
        VMPPBridge.invoke(5852, arrayOf<Any?>(this, context, intent))
    }
}
