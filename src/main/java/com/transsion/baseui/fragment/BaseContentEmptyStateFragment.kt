/*
 * Shows the empty-state layout with no behaviour of its own. BaseFragment's lifecycle calls
 * createBinding to inflate EmptyStateBinding, then calls the hooks below.
 */
package com.transsion.baseui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import binding.EmptyStateBinding

class BaseContentEmptyStateFragment : BaseFragment<EmptyStateBinding>() {
    companion object {
        /**
         * Takes no arguments, so each call returns a new fragment with default state.
         */
        fun createFragment(): BaseContentEmptyStateFragment {
            return BaseContentEmptyStateFragment()
        }
    }

    override fun createBinding(inflater: LayoutInflater): EmptyStateBinding {
        // Inflated with no parent view; BaseFragment returns its root from onCreateView.
        return EmptyStateBinding.inflate(inflater)
    }

    /**
     * The empty-state layout needs no setup, so initView and loadData are left empty.
     */
    override fun initView(view: View, savedInstanceState: Bundle?) {

    }

    override fun loadData() {

    }
}
