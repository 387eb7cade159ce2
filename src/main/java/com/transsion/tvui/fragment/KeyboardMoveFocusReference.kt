package com.transsion.tvui.fragment

/**
 * 键盘请求焦点移动回调引用。
 * 将焦点移到右侧面板入口。
 *
 * @param fragment 宿主 [SearchFragment]。
 */
internal class KeyboardMoveFocusReference(
    private val fragment: SearchFragment
) : Function0<Unit> {
    /**
     * Returns Unit, so the caller cannot tell whether the focus move succeeded.
     */
    override fun invoke() = fragment.exitSearch()
}
