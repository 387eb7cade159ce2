/*
 * Forwards each result-list key event, with its view, the consumed flag and a reason string,
 * unchanged to SearchFragment.onResultItemKey.
 */
package com.transsion.tvui.fragment

import android.view.KeyEvent
import android.view.View

/**
 * 搜索结果列表项按键调试回调引用。
 *
 * @param fragment 宿主 [SearchFragment]。
 */
internal class ResultItemKeyDebugReference(
    private val fragment: SearchFragment
) : (View, KeyEvent, Boolean, String) -> Unit {
    override fun invoke(view: View, event: KeyEvent, consumed: Boolean, reason: String) = fragment.onResultItemKey(view, event, consumed, reason)
}
