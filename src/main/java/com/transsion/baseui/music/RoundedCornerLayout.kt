/*
 * Frame layout that clips its children's drawing to a rounded rectangle covering the whole view.
 * It does this through a custom outline provider together with clipToOutline.
 */
package com.transsion.baseui.music

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.FrameLayout

/** A FrameLayout whose content is clipped to rounded corners (the music player's panels). */
class RoundedCornerLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    /**
     * 12 dp converted to pixels: at density 2.0 the radius is 24 px.
     */
    private val cornerRadius = 12f * resources.displayMetrics.density

    init {
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                // The rectangle uses the view's width and height at the moment the outline is
                // built.
                outline.setRoundRect(0, 0, view.width, view.height, cornerRadius)
            }
        }
        // Without clipping, the outline would only shape the shadow, and children would still draw
        // past the corners.
        clipToOutline = true
    }
}
