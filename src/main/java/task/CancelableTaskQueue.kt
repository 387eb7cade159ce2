package task

import android.os.Handler
import android.os.Looper

/**
 * Runs submitted tasks one after another on the main thread; [cancel] drops the tasks that have
 * not run yet, so none of them runs after its owner is torn down.
 */
class CancelableTaskQueue {
    private val handler = Handler(Looper.getMainLooper())

    fun submit(task: () -> Unit) {
        // Tasks run in the order they were submitted.
        handler.post(task)
    }

    fun cancel() {
        // A null token removes every pending task posted through this handler, and only this
        // handler.
        handler.removeCallbacksAndMessages(null)
    }
}
