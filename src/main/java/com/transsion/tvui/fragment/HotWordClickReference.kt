/*
 * Passes each hot-word click, with its word and position, unchanged to
 * SearchFragment.onHotWordClick.
 */
package com.transsion.tvui.fragment

/**
 * 热词点击回调引用。
 *
 * @param fragment 宿主 [SearchFragment]。
 */
internal class HotWordClickReference(
    private val fragment: SearchFragment
) : (String, Int) -> Unit {
    override fun invoke(word: String, position: Int) = fragment.onHotWordClick(word, position)
}
