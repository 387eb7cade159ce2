package com.transsion.tvui.widget

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import androidx.core.widget.NestedScrollView

/**
 * Vertical scroll container of the TV pages. It scrolls a focused child into view only as far as
 * needed and keeps its position when focus moves within the visible part, so D-pad moves do not
 * make the page jump.
 */
class TvFocusStableNestedScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : NestedScrollView(context, attrs) {

    /**
     * Returns how far to scroll, or 0 when the rect already fits. With scrollY 100, height 500 and
     * no padding, a rect spanning 550..650 gives 650 - 600 = 50.
     */
    override fun computeScrollDeltaToGetChildRectOnScreen(rect: Rect): Int {
        if (childCount == 0) return 0
        val top = scrollY
        val bottom = top + height - paddingBottom
        return when {
            rect.top >= top && rect.bottom <= bottom -> 0
            // A rect taller than the view is aligned by its top, so its start stays on screen.
            rect.height() > height || rect.top < top -> rect.top - top
            else -> rect.bottom - bottom
        }
    }
}
