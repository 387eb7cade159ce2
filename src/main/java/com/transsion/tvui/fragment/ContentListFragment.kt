package com.transsion.tvui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.core.os.bundleOf
import app.binding.ContentListBinding
import com.transsion.baseui.fragment.BaseStateHostFragment
import com.transsion.tvui.R

/**
 * 内容列表 Tab（首页以外的每个 Tab）：筛选行与海报网格。
 */
class ContentListFragment : BaseStateHostFragment<ContentListBinding>() {

    /** Tab 标题。 */
    val title: String get() = arguments?.getString(ARG_TITLE).orEmpty()

    /** 接口返回的原始 Tab id，作为筛选接口的 tab 参数。 */
    val bffTabId: String get() = arguments?.getString(ARG_BFF_TAB_ID).orEmpty()

    /** 对外使用的 Tab id。 */
    val tabId: String get() = arguments?.getString(ARG_TAB_ID).orEmpty()

    override fun createBinding(inflater: LayoutInflater): ContentListBinding = ContentListBinding.inflate(inflater)

    override fun getStateContainerId(): Int = R.id.contentStateHost

    override fun getStateView(): View? = binding?.contentStateHost

    override fun initView(view: View, savedInstanceState: Bundle?) {
    }

    override fun loadData() {
    }

    /** 网格已有可聚焦的卡片时返回 true，MainActivity 据此放行从顶部栏向下的按键。 */
    fun isRecyclerReady(): Boolean {
        val grid = binding?.contentGridRecycler ?: return false
        return grid.isLaidOut && grid.childCount > 0
    }

    companion object {
        private const val ARG_TITLE = "title"
        private const val ARG_BFF_TAB_ID = "bffTabId"
        private const val ARG_TAB_ID = "tabId"

        fun newInstance(title: String, bffTabId: String, tabId: String): ContentListFragment =
            ContentListFragment().apply {
                arguments = bundleOf(ARG_TITLE to title, ARG_BFF_TAB_ID to bffTabId, ARG_TAB_ID to tabId)
            }
    }
}
