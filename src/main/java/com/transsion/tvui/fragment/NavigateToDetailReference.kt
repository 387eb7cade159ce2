/*
 * Sends each clicked search result item, together with its position, unchanged to
 * SearchFragment.onResultItemClick.
 */
package com.transsion.tvui.fragment

import app.home.HomeShelfItem

/**
 * 导航到详情页的回调引用。
 *
 * @param fragment 宿主 [SearchFragment]。
 */
internal class NavigateToDetailReference(
    private val fragment: SearchFragment
) : (HomeShelfItem, Int) -> Unit {
    override fun invoke(item: HomeShelfItem, position: Int) = fragment.onResultItemClick(item, position)
}
