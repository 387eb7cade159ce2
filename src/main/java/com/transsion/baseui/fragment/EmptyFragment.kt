package com.transsion.baseui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import binding.EmptyStateBinding2

/**
 * Fragment with an empty layout.
 */
class EmptyFragment :
    BaseFragment<EmptyStateBinding2>() {

    /**
     * Inflates with no parent, so the binding root gets no layout params from a container.
     */
    override fun createBinding(inflater: LayoutInflater): EmptyStateBinding2 {
        return EmptyStateBinding2.inflate(inflater)
    }

    override fun initView(view: View, savedInstanceState: Bundle?) = Unit

    override fun loadData() = Unit
}
