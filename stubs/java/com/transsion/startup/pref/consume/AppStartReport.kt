// Stand-in for the vendor start-up reporting SDK: it only reports to a remote service, so the
// dots are kept and logged locally.
package com.transsion.startup.pref.consume

import android.os.SystemClock
import android.util.Log

object AppStartReport {
    private val reported = mutableListOf<AppStartDotState>()

    fun report(state: AppStartDotState) {
        reported += state
        Log.i("AppStartReport", "${state.name} at ${SystemClock.elapsedRealtime()}ms")
    }

    fun reset() {
        reported.clear()
    }
}
