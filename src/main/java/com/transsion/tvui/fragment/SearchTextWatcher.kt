package com.transsion.tvui.fragment

import android.text.Editable
import android.text.TextWatcher

/**
 * 搜索框文本变化监听器。
 * 文本交给 [SearchFragment] 作为查询：超过 40 个字符时截取前 40 个字符（[SearchFragment.setKeyword]），否则原样提交（[SearchFragment.onKeywordInputChanged]），空白文本即清除查询。
 *
 * @param fragment 宿主 [SearchFragment]，回调更新查询或清除查询。
 */
internal class SearchTextWatcher(
    private val fragment: SearchFragment
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(s: Editable?) {
        // Returns before reading the text while the fragment sets the text itself (setKeyword),
        // which passes the keyword on by itself.
        if (fragment.isUpdatingText) return
        val text = s?.toString().orEmpty()
        // Text put into the field otherwise becomes the query as well: longer text is cut to its
        // first 40 characters, and blank text clears the query (the hot words come back).
        if (text.length > 40) {
            fragment.setKeyword(text.take(40))
        } else {
            fragment.onKeywordInputChanged()
        }
    }
}
