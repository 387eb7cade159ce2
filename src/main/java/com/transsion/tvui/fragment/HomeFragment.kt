package com.transsion.tvui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import app.binding.HomeBinding
import com.transsion.baseui.fragment.BaseStateHostFragment
import com.transsion.tvui.R

/**
 * 首页 Tab：MainActivity 的第一个 Tab。
 */
class HomeFragment : BaseStateHostFragment<HomeBinding>() {

    override fun createBinding(inflater: LayoutInflater): HomeBinding = HomeBinding.inflate(inflater)

    override fun getStateContainerId(): Int = R.id.homeStateHost

    override fun getStateView(): View? = binding?.homeStateHost

    override fun initView(view: View, savedInstanceState: Bundle?) {
    }

    override fun loadData() {
    }

    /** 首页自行处理返回键时返回 true；MainActivity 从不因返回键结束自己。 */
    fun handleBackPress(): Boolean = false

    /** 首页内容已可接收焦点时返回 true，MainActivity 据此放行从顶部栏向下的按键。 */
    fun isPageReady(): Boolean = false
}
