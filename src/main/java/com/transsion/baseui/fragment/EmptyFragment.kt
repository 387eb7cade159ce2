package com.transsion.baseui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import binding.BaseFragmentEmptyBinding

/**
 * Fragment with an empty layout.
 */
class EmptyFragment :
    BaseFragment<BaseFragmentEmptyBinding>() {

    /**
     * Inflates with no parent, so the binding root gets no layout params from a container.
     */
    override fun createBinding(inflater: LayoutInflater): BaseFragmentEmptyBinding {
        return BaseFragmentEmptyBinding.inflate(inflater)
    }

    override fun initView(view: View, savedInstanceState: Bundle?) = Unit

    override fun loadData() = Unit
}
