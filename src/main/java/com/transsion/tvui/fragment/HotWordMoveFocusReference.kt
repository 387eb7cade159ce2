/*
 * Returns true only if the fragment's binding is non-null and moveFocusToTabs, called with it,
 * returns true.
 */
package com.transsion.tvui.fragment

/**
 * 将焦点从建议区移到内容区入口的回调引用。
 *
 * @param fragment 宿主 [SearchFragment]。
 */
internal class HotWordMoveFocusReference(
    private val fragment: SearchFragment
) : () -> Boolean {
    override fun invoke(): Boolean = fragment.binding?.let(fragment::moveFocusToTabs) == true
}
