package com.transsion.subroom.fragment

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A RecyclerView that keeps focus on the current view when a focus search
 * would move it to a view outside the list.
 */
class FocusTrapRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    override fun focusSearch(focused: View, direction: Int): View? {
        val candidate = super.focusSearch(focused, direction)
        // When there is no next view in that direction, focus stays on the current view instead of
        // being lost.
        if (candidate == null) return focused
        // A direct child, or any view nested inside an item, may take focus; everything else
        // outside the list is refused.
        if (candidate.parent == this || findContainingItemView(candidate) != null) {
            return candidate
        }
        // Focus would escape to another view; trap focus so user stays on list
        return focused
    }
}
