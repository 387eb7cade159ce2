/*
 * Wraps the subclass binding in a shared layout that has a content frame, a state container and a
 * progress bar. It registers for network callbacks in onCreate and unregisters in onDestroy. When
 * the network connects, it hides the no-network view and calls refreshData once the fragment is
 * resumed. If the device is offline when the view is created, the no-network view appears at once,
 * and its retry button calls refreshData. onViewCreated fixes the order of the subclass setup
 * hooks.
 */
package com.transsion.baseui.fragment

import android.net.Network
import android.net.NetworkCapabilities
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import com.tn.lib.view.NoNetworkBigView
import com.transsion.baseui.R
import scope.ScopeProvider
import network.LazyLoadHelper
import network.NetworkCallbackListener
import report.StatusTracker
import tracker.PageTracker

/**
 * PageStatusFragment 是一个用于处理页面状态（如加载中、无网络、错误状态等）的基础 Fragment
 * 提供了基础的页面状态制管理、网络连接监听以及页面埋点统计功能
 *
 * 这个类包含了一些基本的页面状态处理逻辑，如显示无网络提示和加载状态
 * 子类可以根据需求重写某些方法来自定义行为。比如可以集成数据回刷逻辑等
 *
 * @param T 视图绑定类型(继承自ViewBinding)
 */
abstract class PageStatusFragment<T : ViewBinding> : Fragment(), ScopeProvider, NetworkCallbackListener {

    companion object

    /** 就绪进度条 */
    var progressBar: ProgressBar? = null

    /**
     * Set in onCreateView from createBinding, and its root is added to flContent.
     */
    var binding: T? = null
    /**
     * This is the flStateView frame. hideNoNetworkView only hides it, while showNoNetworkView
     * clears and rebuilds its children.
     */
    var stateContainer: FrameLayout? = null

    /**
     * Created on first access through createStatusHelper, so an override decides which PageTracker
     * getStatusHelper and the StatusTracker reports use.
     */
    protected val pageTracker by lazy {
        createStatusHelper()
    }

    /**
     * onDestroyView removes this runnable from the binding root's pending callbacks and then
     * clears the field.
     */
    var showNoNetworkRunnable: Runnable? = Runnable { showNoNetworkView() }

    /** Fragment 实例创建成功后会马上调用 */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onBeforeCreate()

        if (isNetworkListenerEnabled()) {
            // Paired with unregister in onDestroy; both check isNetworkListenerEnabled, so the
            // override must return the same value in both.
            LazyLoadHelper.register(this)
        }
    }

    /** 返回真实创建的 View 给 FragmentManager 统一管理 */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToRoot is false because the FragmentManager adds the returned view to the
        // container itself.
        val rootView = inflater.inflate(R.layout.fragment_default_base_layout, container, false)
        binding = createBinding(inflater)

        val flContent = rootView.findViewById<FrameLayout>(R.id.flContent)
        flContent?.addView(binding?.root)

        stateContainer = rootView.findViewById<FrameLayout>(R.id.flStateView)?.apply {
            // 状态视图开启且 LazyLoadHelper 检查没有网络时直接显示无网络视图
            if (isStateViewEnabled() && !LazyLoadHelper.isConnected()) {
                // In any other case, the container keeps the visibility that the layout gives it.
                visibility = View.VISIBLE
                addView(createNoNetworkView())
            }
        }

        progressBar = rootView.findViewById(R.id.progressBar)
        return rootView
    }

    /** 通常用于 Fragment 销毁时做最后的清理工作，比如解除注册 */
    override fun onDestroy() {
        super.onDestroy()
        if (isNetworkListenerEnabled()) {
            LazyLoadHelper.unregister(this)
        }
    }

    /** View 被从父布局移除时触发，移除尚未执行的无网络视图任务 */
    override fun onDestroyView() {
        super.onDestroyView()
        binding?.root?.removeCallbacks(showNoNetworkRunnable)
        showNoNetworkRunnable = null;
    }

    /**
     * 该Fragment进入暂停状态时触发。
     * 当前Fragment处于隐藏状态时不处理
     */
    override fun onPause() {
        super.onPause()
        // A hidden fragment skips this, so a fragment hidden with hide/show doesn't show the bar.
        // The bar shown here is hidden again in onResume.
        if (!isHidden) {
            showLoadingState()
        }
    }

    /**
     * 用于显示加载状态的方法
     *
     * 可以被重写以自定义加载逻辑
     */
    open fun showLoadingState() = showLoading()

    /**
     * 这个方法通常在 Fragment 完全可见且可以与用户交互时调用，通常是可以关闭加载动画的地方
     */
    override fun onResume() {
        super.onResume()
        hideLoadingState()
    }

    /**
     * 用于隐藏加载状态的方法
     *
     * 可以被重写以自定义加载逻辑
     */
    open fun hideLoadingState() = hideLoading()

    /** 显示就绪进度条 */
    fun showLoading() {
        progressBar?.visibility = View.VISIBLE
    }

    /** 隐藏就绪进度条 */
    fun hideLoading() {
        progressBar?.visibility = View.GONE
    }

    /** 返回页面埋点辅助对象（延迟创建） */
    fun getStatusHelper(): PageTracker? = pageTracker

    /** 自定义监听器的默认方法 */
    override fun onConnected(network: Network, networkCapabilities: NetworkCapabilities) {
        // 固定在主线程中执行，因此可以直接去执行操作
        lifecycleScope.launchWhenResumed {
            // launchWhenResumed holds the block until the lifecycle is RESUMED, so a reconnect
            // while the fragment is paused refreshes only after it returns.
            hideNoNetworkView()
            // runCatching swallows any exception from refreshData, so a failing refresh does not
            // escape the coroutine.
            runCatching { refreshData() }
        }
    }

    /** 自定义监听器的默认方法 */
    override fun onNetworkLost() {
    }

    /** 创建埋点的默认方法*/
    open fun createStatusHelper() = super<ScopeProvider>.pageTracker()

    /**
     * 创建并配置无网络状态视图
     *
     * 此方法负责初始化无网络提示界面，并设置各种交互行为：
     * - 重试按钮点击事件：触发数据刷新并记录埋点
     * - 设置按钮点击事件：记录用户进入系统设置的埋点信息
     * - 记录无网络视图展示埋点
     *
     * @return 返回配置完成的无网络状态视图实例
     */
    open fun createNoNetworkView(): View {
        return NoNetworkBigView(requireContext(), isNetworkCheckEnabled()).apply {
            // 设置重试按钮点击逻辑
            setOnRetryClick {
                refreshData()
                // Reporting needs a tracker with a non-null pageName. Without one, the click only
                // refreshes.
                getStatusHelper()?.pageName?.let { pageName ->
                    StatusTracker.reportRetry(pageName)
                }
            }

            // 设置系统设置导航逻辑
            setOnSettingClick {
                getStatusHelper()?.pageName?.let { pageName ->
                    StatusTracker.reportSettings(pageName)
                }
            }
        }.also {
            // 埋点数据处理
            getStatusHelper()?.pageName?.let {
                // The show event is reported once per created view. Every showNoNetworkView call
                // reports again, even when the view was already visible.
                StatusTracker.reportShow(it)
            }
        }
    }

    /**
     * 隐藏无网络视图
     */
    fun hideNoNetworkView() {
        stateContainer?.apply {
            // This only hides the container. Its child views stay until the next showNoNetworkView
            // removes them.
            visibility = View.GONE
        }
    }

    /**
     * 显示无网络视图（删除原始内容）同时记录相关埋点信息
     */
    fun showNoNetworkView(isShowTitleLayout: Boolean = true) {
        // Without a context, requireContext in createNoNetworkView would throw, so a detached
        // fragment returns here.
        if (null == context) {
            return
        }

        stateContainer?.apply {
            // Clearing first keeps a single no-network view in the container across repeated
            // calls.
            removeAllViews()
            visibility = View.VISIBLE
            val noNetworkView = createNoNetworkView()
            if (noNetworkView is NoNetworkBigView) {
                // Only a NoNetworkBigView gets the title flag. An override that returns another
                // view type ignores isShowTitleLayout.
                noNetworkView.showTitleLayout(isShowTitleLayout)
            }
            addView(noNetworkView)
        }
    }

    /** 子类必须实现统一的数据入口接口 */
    protected abstract fun refreshData()

    /**
     * 由子类实现视图绑定创建逻辑。
     *
     * @param inflater 用于加载视图的布局加载器
     * @return 返回泛型类型T，该类型继承自ViewBinding
     */
    protected abstract fun createBinding(inflater: LayoutInflater): T

    /**
     * 在视图创建完成后进行初始化操作。这里可以设置监听器、适配器或其他UI组件的基本配置。
     */
    protected abstract fun initViews()

    /**
     * 初始化数据加载逻辑。通常在此处调用API请求或从本地数据库中获取数据。
     */
    protected abstract fun initData()

    /**
     * 在视图创建完成后调用此方法，可用于执行与UI相关的初始化任务而无需立即知道数据状态。
     *
     * @param view 创建的视图实例
     * @param savedInstanceState 如果不为空，则用于恢复之前的状态
     */
    protected open fun onViewReady(view: View, savedInstanceState: Bundle?) {}

    /**
     * 设置观察者以监听数据变化或事件通知。通常在此方法中使用LiveData或Flow等响应式编程库。
     */
    protected abstract fun initObservers()

    /**
     * 控制是否在 LazyLoadHelper 中注册网络回调。
     *
     * @return 如果返回 `true`，则会在 onCreate 中注册、在 onDestroy 中解除注册；默认为 `true`。
     */
    protected open fun isNetworkListenerEnabled() = true

    /**
     * 控制是否在创建视图时按需显示无网络视图。
     *
     * @return 默认为 `true`。
     */
    protected open fun isStateViewEnabled() = true

    /**
     * 创建 NoNetworkBigView 时传入的开关。
     *
     * @return 默认为 `true`。
     */
    protected open fun isNetworkCheckEnabled() = true

    /** 在 onCreate 中、注册网络回调之前调用 */
    protected open fun onBeforeCreate() {}

    /** 在视图创建完成后通过此方法执行一些额外的操作，比如滚动到顶部、启动后台任务等 */
    protected open fun onAfterViewCreated() {}

    /**
     * 当视图创建完成后调用此方法，负责协调初始化流程
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // initData runs before initObservers and initViews, so code in initData cannot rely on
        // observers or views that those later steps set up.
        initData()
        onViewReady(view, savedInstanceState)
        initObservers()
        initViews()

        onAfterViewCreated()
    }
}
