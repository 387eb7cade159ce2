/*
 * Posts to the main looper, so show can be called from any thread; the toast's context is the
 * current application, found by reflection.
 */
package toast

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast

/**
 * Shows a short toast from any thread.
 */
object ToastUtil {
    @JvmStatic
    fun show(msg: String) {
        Handler(Looper.getMainLooper()).post {
            val app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Context
            Toast.makeText(app, msg, Toast.LENGTH_SHORT).show()
        }
    }
}
