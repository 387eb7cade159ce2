package com.transsion.tvui.fragment

/**
 * 热词焦点恢复回调引用。
 * 恢复左侧面板并将焦点移到键盘。
 *
 * @param fragment 宿主 [SearchFragment]。
 */
internal class HotWordRestoreFocusReference(
    private val fragment: SearchFragment
) : Function0<Unit> {
    /**
     * Returns Unit and reports nothing back, unlike the Boolean focus references.
     */
    override fun invoke() = fragment.requestSearchFocus()
}
