/*
 * Sets grid gaps per child. The outer sides of the first and last columns get no offset, and
 * neither does the top of the first row. Every inner side gets half the horizontal spacing.
 */
package com.transsion.tvui.fragment

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class GridSpacingItemDecoration(
    private val spanCount: Int,
    private val horizontalSpacingPx: Int,
    private val verticalSpacingPx: Int
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val pos = parent.getChildAdapterPosition(view)
        if (pos == RecyclerView.NO_POSITION) return
        val column = pos % spanCount
        // Integer halving truncates, so a 15px spacing leaves 7px per side and 14px between
        // neighbours.
        val halfH = horizontalSpacingPx / 2
        outRect.left = if (column == 0) 0 else halfH
        outRect.right = if (column == spanCount - 1) 0 else halfH
        outRect.top = if (pos < spanCount) 0 else verticalSpacingPx
    }
}
