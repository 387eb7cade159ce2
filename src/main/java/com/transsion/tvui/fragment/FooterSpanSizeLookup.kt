package com.transsion.tvui.fragment

import androidx.recyclerview.widget.GridLayoutManager

/**
 * Footer span size 查找器。
 * 搜索结果的最后一个条目占 6 列，其余条目占 1 列。
 *
 * @param fragment 宿主 [SearchFragment]，查询结果适配器判断页脚条目。
 */
internal class FooterSpanSizeLookup(
    private val fragment: SearchFragment
) : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int {
        // The last adapter position takes 6 spans and every other position takes 1. An empty
        // adapter gives -1 here, which no position matches.
        return if (position == fragment.resultAdapter.itemCount - 1) 6 else 1
    }
}
