package focus

import android.graphics.Rect
import android.view.View
import androidx.core.widget.NestedScrollView

/** Focus zoom of TV cards: the focused card grows and comes to the front, the others shrink back. */
object FocusAnimator {
    const val DURATION_MS = 150L

    /**
     * Scales [view] to [scale] when it gains focus (back to 1 when it loses it). A [scrollParent]
     * is scrolled so that the grown card is not cut at its top or bottom edge.
     */
    fun animateFocus(view: View, hasFocus: Boolean, scrollParent: NestedScrollView?, scale: Float) {
        val target = if (hasFocus) scale else 1f
        // Stops a zoom still running from the previous focus change before the new one starts.
        view.animate().cancel()
        view.animate().scaleX(target).scaleY(target).setDuration(DURATION_MS).start()
        // The focused card is drawn above its neighbours, so its grown edges are not hidden under
        // them.
        view.translationZ = if (hasFocus) 1f else 0f
        if (!hasFocus || scrollParent == null) return
        // Posted so the position is measured after the current layout. By then the view may be
        // detached or gone from this parent, hence the check.
        scrollParent.post {
            if (!view.isAttachedToWindow || !isInside(scrollParent, view)) return@post
            val rect = Rect()
            view.getDrawingRect(rect)
            scrollParent.offsetDescendantRectToMyCoords(view, rect)
            // The scale grows from the centre, so half the extra height sticks out on each side.
            // At 1.1, a 200 px card sticks out 10 px at top and bottom.
            val grow = ((scale - 1f) / 2 * view.height).toInt()
            val top = rect.top - grow
            val bottom = rect.bottom + grow
            when {
                top < scrollParent.scrollY -> scrollParent.smoothScrollTo(0, top)
                bottom > scrollParent.scrollY + scrollParent.height -> scrollParent.smoothScrollTo(0, bottom - scrollParent.height)
            }
        }
    }

    private fun isInside(parent: View, view: View): Boolean {
        var current = view.parent
        while (current is View) {
            if (current === parent) return true
            current = current.parent
        }
        return false
    }
}
