package com.transsion.tvui.fragment

/**
 * 拦截搜索结果首行向上移动的回调引用。
 * 焦点从搜索结果首行向上时，拦截并移动到已选标签。
 *
 * @param fragment 宿主 [SearchFragment]。
 */
internal class InterceptFirstRowReference(
    private val fragment: SearchFragment
) : () -> Boolean {
    /**
     * The Boolean result comes straight from the fragment and reports whether the up move was
     * intercepted.
     */
    override fun invoke(): Boolean = fragment.interceptFirstRowUp()
}
