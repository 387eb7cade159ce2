/*
 * Sends three close-system-dialogs broadcasts with different reason extras. It then checks that
 * the receiver logs only the homekey and recentapps ones, in the order they were sent.
 */
package com.transsion.baselib.utils

import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import testsupport.waitUntil

@RunWith(RobolectricTestRunner::class)
class DeviceKeyReceiverTest {
    @Test
    fun theAppHearsTheHomeAndRecentsKeysOnly() {
        val app = RuntimeEnvironment.getApplication()
        for (reason in listOf("homekey", "assist", "recentapps")) {
            app.sendBroadcast(Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason))
        }
        // Waits for the two expected entries; comparing the whole list then shows the assist
        // broadcast logged nothing.
        waitUntil { ShadowLog.getLogsForTag("DeviceKeyReceiver").size >= 2 }
        assertEquals(listOf("device key: homekey", "device key: recentapps"),
            ShadowLog.getLogsForTag("DeviceKeyReceiver").map { it.msg })
    }
}
