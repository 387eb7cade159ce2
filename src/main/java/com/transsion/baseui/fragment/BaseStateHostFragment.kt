/*
 * Keeps a page state. For every state except CONTENT, it shows the state view and puts one child
 * fragment, tagged for that state, into the state container. Retry events from the network-error
 * child arrive as a fragment result on childFragmentManager and reach onRetry only while the
 * current view lifecycle lasts.
 */
package com.transsion.baseui.fragment

import android.os.Bundle
import android.view.View
import androidx.annotation.IdRes
import androidx.viewbinding.ViewBinding

/**
 * Base host that routes loading/empty/network content into a child state fragment.
 */
abstract class BaseStateHostFragment<T : ViewBinding> : BaseFragment<T>() {

    /** 当前页面状态。 */
    var pageState = PageState.CONTENT
        private set

    /** 获取当前状态触发时使用的容器。 */
    protected abstract fun getStateContainerId(): Int

    /** 获取网络异常态默认重试按钮定位所需的 nextFocusUpId。 */
    @IdRes
    protected open fun getDefaultNextFocusUpId(): Int = View.NO_ID

    /** 手动重试时执行的默认加载逻辑。 */
    protected open fun onRetry() = Unit

    /** 返回承载状态容器的视图。 */
    protected abstract fun getStateView(): View?

    /** 切换页面状态并按需挂载对应子状态 Fragment。 */
    protected fun setPageState(pageState: PageState) {
        // The state is stored before the null check, so pageState still changes when getStateView
        // returns null and nothing is shown.
        this.pageState = pageState
        val stateView = getStateView() ?: return
        if (pageState == PageState.CONTENT) {
            stateView.visibility = View.GONE
            return
        }

        stateView.visibility = View.VISIBLE
        val childTag = when (pageState) {
            PageState.LOADING -> "base_state_loading"
            PageState.EMPTY -> "base_state_empty"
            PageState.NETWORK_ERROR -> "base_state_network"
            PageState.CONTENT -> return
        }
        // 容器内状态总是由唯一的子 Fragment 负责表达，切换状态时只替换这个 Fragment。
        val current = childFragmentManager.findFragmentById(getStateContainerId())
        // For example, a second setPageState(LOADING) finds the child tagged base_state_loading
        // already in the container and skips another replace.
        if (current?.tag == childTag) {
            return
        }

        val fragment = when (pageState) {
            PageState.LOADING -> BaseLoadingStateFragment.createFragment()
            PageState.EMPTY -> BaseContentEmptyStateFragment.createFragment()
            PageState.NETWORK_ERROR -> BaseNetworkErrorStateFragment.create()
            PageState.CONTENT -> return
        }
        // replace removes whatever child is in the container, so going from LOADING to EMPTY drops
        // the loading fragment.
        childFragmentManager.beginTransaction()
            .replace(getStateContainerId(), fragment, childTag)
            .commit()
    }

    /** 状态容器当前是否正在展示加载/空/网络异常态。 */
    fun isStateVisible(): Boolean {
        // Both the stored state and the view's visibility must agree, so this returns false
        // whenever getStateView returns null.
        return pageState != PageState.CONTENT && getStateView()?.visibility == View.VISIBLE
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        childFragmentManager.setFragmentResultListener(RETRY_RESULT_KEY, viewLifecycleOwner) { _, _ ->
            // 重试结果只在当前 View 生命周期内有效，视图销毁后忽略旧状态页回调。
            onRetry()
        }
    }

    companion object {
        /** 子状态 Fragment 向宿主回传 retry 事件的 result key。 */
        const val RETRY_RESULT_KEY = "base_network_state_retry"
    }

    /** 页面状态枚举。 */
    enum class PageState {
        CONTENT,
        LOADING,
        EMPTY,
        NETWORK_ERROR,
    }
}
