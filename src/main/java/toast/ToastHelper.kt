package toast

import android.content.Context
import android.widget.Toast
import androidx.annotation.StringRes
import com.blankj.utilcode.util.Utils

/** Short toasts, shown with the application context unless a context is given. */
object ToastHelper {
    /**
     * Uses the application context, so no activity is needed.
     */
    fun show(@StringRes res: Int) = showToast(Utils.getApp().getString(res))

    fun show(context: Context, @StringRes res: Int) = Toast.makeText(context, res, Toast.LENGTH_SHORT).show()

    /**
     * Alias of show with a resource id.
     */
    fun showToast(@StringRes res: Int) = show(res)

    fun showToast(text: String) = Toast.makeText(Utils.getApp(), text, Toast.LENGTH_SHORT).show()
}
