package com.transsion.tvui.fragment

internal interface ScrollHost {
    fun onShow()
    fun onHide()
    fun getHomeTabViewId(): Int
    fun getSelectedTabViewId(): Int
    /**
     * The content start offset comes with the scroll position.
     */
    fun applyHomeScrollOffset(scrollY: Int, contentStartOffsetPx: Int)
    fun onReset()
    fun onAfterViewCreatedDestroy()
    fun isReady(): Boolean
}
