package com.transsion.tvui.fragment

/**
 * 滚动偏移回调接口。
 * 定义 [getSelectedTabViewId] 返回当前选中 Tab 视图的 id，[applyScrollOffset] 应用指定的滚动偏移。
 */
interface ScrollOffsetCallback {
    /** 返回当前选中 Tab 视图的 id（内容页向上移出焦点时的目标）。 */
    fun getSelectedTabViewId(): Int

    /**
     * 应用滚动偏移。
     * @param scrollY 垂直滚动偏移（px）。
     * @param contentStartOffsetPx 内容起始偏移（px）。
     */
    fun applyScrollOffset(scrollY: Int, contentStartOffsetPx: Int)
}
