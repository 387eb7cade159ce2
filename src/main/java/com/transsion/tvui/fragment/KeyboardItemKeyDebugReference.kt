/*
 * Hands each keyboard item key event, with its view, the consumed flag and a reason string, to
 * SearchFragment.onKeyboardItemKey unchanged.
 */
package com.transsion.tvui.fragment

import android.view.KeyEvent
import android.view.View

/**
 * 键盘单项按键调试回调引用。
 *
 * @param fragment 宿主 [SearchFragment]。
 */
internal class KeyboardItemKeyDebugReference(
    private val fragment: SearchFragment
) : (View, KeyEvent, Boolean, String) -> Unit {
    override fun invoke(view: View, event: KeyEvent, consumed: Boolean, reason: String) = fragment.onKeyboardItemKey(view, event, consumed, reason)
}
