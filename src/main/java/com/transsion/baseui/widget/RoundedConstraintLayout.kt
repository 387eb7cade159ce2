/*
 * ConstraintLayout that clips its content to a rounded rectangle spanning the whole view. The
 * shape comes from an outline provider, and clipToOutline applies it to drawing.
 */
package com.transsion.baseui.widget

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import androidx.constraintlayout.widget.ConstraintLayout

/** A ConstraintLayout whose content is clipped to rounded corners. */
class RoundedConstraintLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : ConstraintLayout(context, attrs) {

    /**
     * 8 dp converted to pixels: at density 3.0 the radius is 24 px.
     */
    private val cornerRadius = 8f * resources.displayMetrics.density

    init {
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                // The rectangle uses the view's width and height at the moment the outline is
                // built.
                outline.setRoundRect(0, 0, view.width, view.height, cornerRadius)
            }
        }
        // Without clipping, the outline would shape only the shadow, and children would still draw
        // into the corners.
        clipToOutline = true
    }
}
