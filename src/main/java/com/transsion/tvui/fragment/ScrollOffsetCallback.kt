package com.transsion.tvui.fragment

/**
 * 滚动偏移回调接口。
 * 定义 [currentScrollOffset] 返回当前滚动偏移，[applyScrollOffset] 应用指定的滚动偏移。
 */
interface ScrollOffsetCallback {
    /** 返回当前滚动偏移（px）。 */
    fun currentScrollOffset(): Int

    /**
     * 应用滚动偏移。
     * @param scrollY 垂直滚动偏移（px）。
     * @param contentStartOffsetPx 内容起始偏移（px）。
     */
    fun applyScrollOffset(scrollY: Int, contentStartOffsetPx: Int)
}
