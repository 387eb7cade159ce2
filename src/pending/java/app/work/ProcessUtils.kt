package app.work

import android.annotation.SuppressLint
import android.content.Context
import androidx.work.Configuration
import androidx.work.Logger
import noxid.fox.sckit.VMPPBridge

private val TAG = Logger.tagWithPrefix("ProcessUtils")

@SuppressLint("PrivateApi", "DiscouragedPrivateApi")
internal fun getProcessName(context: Context): String? {
    return VMPPBridge.invoke(3966, arrayOf<Any?>(context)) as String?
}

internal fun isDefaultProcess(context: Context, configuration: Configuration): Boolean {
    val processName = getProcessName(context)
    // A null or empty configured name falls back to the app's manifest process name.
    val defaultProcessName = if (configuration.defaultProcessName.isNullOrEmpty()) {
        context.applicationInfo.processName
    } else {
        configuration.defaultProcessName
    }
    // A null process name only matches a null default name.
    return processName == defaultProcessName
}
