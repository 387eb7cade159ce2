package com.transsion.tvui.fragment

internal interface ScrollHost {
    fun focusHomeTab()
    fun onHomeCreated()
    fun getHomeTabViewId(): Int
    fun getSelectedTabViewId(): Int
    /**
     * The content start offset comes with the scroll position.
     */
    fun applyHomeScrollOffset(scrollY: Int, contentStartOffsetPx: Int)
    fun onHomeLoaded()
    fun onHomeRendered()
    fun isHomeTabFocused(): Boolean
}
