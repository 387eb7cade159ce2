/*
 * Shows the network-error state inside a state host and turns a click on the retry button into an
 * empty fragment result under BaseStateHostFragment.RETRY_RESULT_KEY, which the host forwards to
 * onRetry. The host can also move focus to the retry button and set the view that focus goes to on
 * an up key.
 */
package com.transsion.baseui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.IdRes
import binding.NetworkErrorStateBinding

/**
 * Internal network-error state child fragment.
 */
internal class BaseNetworkErrorStateFragment : BaseFragment<NetworkErrorStateBinding>() {

    private fun retryNetworkLoad() {
        // The result goes to parentFragmentManager because the host listens on its own
        // childFragmentManager. The empty bundle carries no data, only the event.
        parentFragmentManager.setFragmentResult(BaseStateHostFragment.RETRY_RESULT_KEY, Bundle())
    }

    fun setRetryNextFocusUpId(@IdRes nextFocusUpId: Int) {
        // If the view doesn't exist yet, the call is dropped and is not applied later.
        val binding = binding ?: return
        binding.retryAction.nextFocusUpId = nextFocusUpId
    }

    /** 让重试按钮获取焦点；视图尚未创建或已销毁时不做任何事。 */
    fun requestRetryFocus() {
        binding?.retryAction?.requestFocus()
    }

    override fun createBinding(inflater: LayoutInflater): NetworkErrorStateBinding {
        return NetworkErrorStateBinding.inflate(inflater)
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        val binding = binding ?: return
        // This copies focus into the selected state, so a selector drawable can style the focused
        // button.
        binding.retryAction.setOnFocusChangeListener { target, hasFocus ->
            target.isSelected = hasFocus
        }
        binding.retryAction.setOnClickListener {
            retryNetworkLoad()
        }
    }

    override fun loadData() = Unit

    companion object {
        fun create(): BaseNetworkErrorStateFragment {
            return BaseNetworkErrorStateFragment()
        }
    }
}
