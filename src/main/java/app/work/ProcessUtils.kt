/*
 * Finds this process's name and checks whether it is WorkManager's default process. getProcessName
 * tries Application.getProcessName on API 28 and above, then ActivityThread's currentProcessName
 * through reflection, then the ActivityManager list of running processes matched by pid, and
 * returns null when every step fails.
 */
package app.work

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process
import androidx.work.Configuration
import androidx.work.Logger

private val TAG = Logger.tagWithPrefix("ProcessUtils")

@SuppressLint("PrivateApi", "DiscouragedPrivateApi")
internal fun getProcessName(context: Context): String? {
    if (Build.VERSION.SDK_INT >= 28) return Application.getProcessName()
    // Before API 28 the name is only reachable through ActivityThread, else the running processes.
    try {
        val activityThread = Class.forName("android.app.ActivityThread", false, context.classLoader)
        val name = activityThread.getDeclaredMethod("currentProcessName").apply { isAccessible = true }.invoke(null)
        if (name is String) return name
    } catch (e: Throwable) {
        Logger.get().debug(TAG, "Unable to check ActivityThread for processName", e)
    }
    // Last fallback: null when the service or its process list is unavailable or no entry has this
    // pid.
    val pid = Process.myPid()
    val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
    return am?.runningAppProcesses?.firstOrNull { it.pid == pid }?.processName
}

internal fun isDefaultProcess(context: Context, configuration: Configuration): Boolean {
    val processName = getProcessName(context)
    // A null or empty configured name falls back to the process name in the app's own
    // applicationInfo.
    val defaultProcessName = if (configuration.defaultProcessName.isNullOrEmpty()) {
        context.applicationInfo.processName
    } else {
        configuration.defaultProcessName
    }
    // If the name could not be found, this is false whenever the default name is non-null.
    return processName == defaultProcessName
}
