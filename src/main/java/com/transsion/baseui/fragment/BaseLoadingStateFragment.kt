/*
 * Shows the loading-state layout. BaseFragment inflates LoadingStateBinding through createBinding,
 * and the empty initView and loadData add no setup or loading.
 */
package com.transsion.baseui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import binding.LoadingStateBinding

class BaseLoadingStateFragment : BaseFragment<LoadingStateBinding>() {
    companion object {
        fun createFragment(): BaseLoadingStateFragment {
            return BaseLoadingStateFragment()
        }
    }

    override fun createBinding(inflater: LayoutInflater): LoadingStateBinding {
        return LoadingStateBinding.inflate(inflater)
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {

    }

    /**
     * loadDataOnce still calls this on the first resume, but it does nothing.
     */
    override fun loadData() {

    }
}
