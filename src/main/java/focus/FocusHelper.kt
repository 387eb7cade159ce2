package focus

import android.view.View

/** Focus handling shared by the D-pad cards and chips. */
object FocusHelper {
    private const val FOCUS_SCALE = 1.05f

    /**
     * Makes [view] focusable and calls [listener] on each focus change; with [elevate] the focused
     * view is also drawn a little larger and above its neighbours.
     */
    fun attach(view: View, elevate: Boolean, listener: (View, Boolean) -> Unit) {
        view.isFocusable = true
        view.setOnFocusChangeListener { v, hasFocus ->
            if (elevate) {
                val scale = if (hasFocus) FOCUS_SCALE else 1f
                // Unlike FocusAnimator, the lift is animated too, to 4 rather than 1, and no
                // scroll follows.
                v.animate().scaleX(scale).scaleY(scale).translationZ(if (hasFocus) 4f else 0f).setDuration(FocusAnimator.DURATION_MS).start()
            }
            listener(v, hasFocus)
        }
    }
}
