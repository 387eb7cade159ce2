/*
 * Sets each grid cell's margins from its adapter position alone, choosing its column and row in
 * getItemOffsets for every child that RecyclerView lays out.
 */
package com.transsion.tvui.fragment

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * 网格布局间距装饰器。
 * 为 [RecyclerView] 网格中的条目添加水平间距和顶部偏移。
 *
 * 水平间距平分给左右两侧，首列左侧无间距，末列右侧无间距；
 * 非首行的条目顶部添加 [verticalSpacingPx]。
 *
 * @param spanCount 列数。
 * @param horizontalSpacingPx 水平间距（px），左右各取一半。
 * @param verticalSpacingPx 非首行条目顶部间距（px）。
 */
class GridSpacingDecorationThree(
    val spanCount: Int,
    val horizontalSpacingPx: Int,
    val verticalSpacingPx: Int
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val pos = parent.getChildAdapterPosition(view)
        if (pos == RecyclerView.NO_POSITION) return
        // The column is the position modulo spanCount, so it matches the real grid column only
        // when every earlier item takes one span.
        val column = pos % spanCount
        // Integer division drops the odd pixel, so 15 px gives 7 px per side.
        val spacing = horizontalSpacingPx / 2
        outRect.left = if (column == 0) 0 else spacing
        outRect.right = if (column == spanCount - 1) 0 else spacing
        outRect.top = if (pos >= spanCount) verticalSpacingPx else 0
    }
}
