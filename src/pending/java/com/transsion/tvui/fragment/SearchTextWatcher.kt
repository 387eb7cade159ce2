package com.transsion.tvui.fragment

import android.text.Editable
import android.text.TextWatcher

/**
 * 搜索框文本变化监听器。
 * 输入超过 40 个字符时以前 40 个字符调用 [SearchFragment.updateQuery]，否则调用 [SearchFragment.clearQuery]。
 *
 * @param fragment 宿主 [SearchFragment]，回调更新查询或清除查询。
 */
internal class SearchTextWatcher(
    private val fragment: SearchFragment
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(s: Editable?) {
        // Returns before reading the text while the fragment has text-change handling switched
        // off, so neither updateQuery nor clearQuery runs.
        if (fragment.isTextChangeIgnored) return
        val text = s?.toString().orEmpty()
        // Only text longer than 40 characters updates the query, cut to its first 40. For example,
        // 45 characters pass the first 40, while 40 or fewer, null or empty text clear the query.
        if (text.length > 40) {
            fragment.updateQuery(text.take(40))
        } else {
            fragment.clearQuery()
        }
    }
}
