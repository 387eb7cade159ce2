/*
 * Spaces the cells of a grid list by giving each child item offsets worked out from its adapter
 * position and the span count.
 */
package com.transsion.tvui.fragment

class GridSpacingDecoration(
    private val spanCount: Int,
    private val horizontalSpacingPx: Int,
    private val verticalSpacingPx: Int
) : androidx.recyclerview.widget.RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: android.graphics.Rect,
        view: android.view.View,
        parent: androidx.recyclerview.widget.RecyclerView,
        state: androidx.recyclerview.widget.RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view)
        if (position == androidx.recyclerview.widget.RecyclerView.NO_POSITION) return
        // Edge columns get no outer offset and inner sides get half the spacing. With spanCount 3
        // and 16px, position 4 is in column 1 and gets left 8 and right 8; positions 0 to 2 get
        // top 0.
        val column = position % spanCount
        val halfH = horizontalSpacingPx / 2
        outRect.left = if (column == 0) 0 else halfH
        outRect.right = if (column == spanCount - 1) 0 else halfH
        outRect.top = if (position < spanCount) 0 else verticalSpacingPx
    }
}
