/*
 * Forwards each hot-word key event, with its view, the event, the consumed flag and a reason
 * string, to SearchFragment.onHotWordItemKey.
 */
package com.transsion.tvui.fragment

import android.view.KeyEvent
import android.view.View

/**
 * 热词按键调试回调引用。
 *
 * @param fragment 宿主 [SearchFragment]。
 */
internal class HotWordKeyDebugReference(
    private val fragment: SearchFragment
) : (View, KeyEvent, Boolean, String) -> Unit {
    override fun invoke(view: View, event: KeyEvent, consumed: Boolean, reason: String) = fragment.onHotWordItemKey(view, event, consumed, reason)
}
