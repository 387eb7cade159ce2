/*
 * Forwards each hot-word chip focus change, with its word and position, straight to
 * SearchFragment.onHotWordFocused.
 */
package com.transsion.tvui.fragment

/**
 * 热词标签焦点变化回调引用。
 *
 * @param fragment 宿主 [SearchFragment]。
 */
internal class HotWordChipFocusReference(
    private val fragment: SearchFragment
) : (String, Int) -> Unit {
    override fun invoke(word: String, position: Int) = fragment.onHotWordFocused(word, position)
}
