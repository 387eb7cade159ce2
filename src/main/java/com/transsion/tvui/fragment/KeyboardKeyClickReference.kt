package com.transsion.tvui.fragment

import app.home.KeyboardKey

/**
 * 键盘字符点击回调引用。
 * 将搜索框左侧键盘的字符点击转发到 [SearchFragment.onKeyboardKeyClick]。
 *
 * @param fragment 宿主 [SearchFragment]。
 */
internal class KeyboardKeyClickReference(
    private val fragment: SearchFragment
) : (KeyboardKey) -> Unit {
    /**
     * Forwards the clicked key object to the fragment unchanged, adding no filtering or mapping.
     */
    override fun invoke(key: KeyboardKey) = fragment.onKeyboardKeyClick(key)
}
