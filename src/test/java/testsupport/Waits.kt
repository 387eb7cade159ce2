package testsupport

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until [condition] holds, while network answers arrive on other threads. */
fun waitUntil(timeoutMs: Long = 30_000, condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        // The deadline is checked after the condition, so a condition already true still returns
        // when the timeout is 0.
        check(System.currentTimeMillis() < deadline) { "condition not met in ${timeoutMs}ms" }
        Thread.sleep(10)
    }
}
