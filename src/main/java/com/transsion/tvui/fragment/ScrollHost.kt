package com.transsion.tvui.fragment

internal interface ScrollHost {
    fun onShow()
    fun onHide()
    fun currentScrollY(): Int
    /**
     * The content start offset comes with the target scroll position.
     */
    fun scrollTo(scrollY: Int, contentStartOffsetPx: Int)
    fun onReset()
    fun onDestroy2()
    fun isReady(): Boolean
}
