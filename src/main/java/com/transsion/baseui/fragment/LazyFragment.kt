package com.transsion.baseui.fragment

import androidx.viewbinding.ViewBinding
import network.LazyLoadHelper

/**
 * Fragment 懒加载基类
 *
 * 特性
 * 1. Fragment 可见且处于 resumed 状态时触发一次懒加载
 * 2. Fragment 视图销毁后自动重置状态
 */
abstract class LazyFragment<T : ViewBinding> : PageStatusFragment<T>() {

    /** 是否已执行过懒加载 */
    var lazyInitialized = false

    /** 是否当前对用户可见 */
    var visibleToUser = false

    /** 是否处于 onResume 后 */
    var resumed = false

    /** 为 true 时 onResume 不根据 isHidden 更新可见状态 */
    var skipVisibilityCheck = false

    /**
     * 懒加载真正触发执行
     *
     * 条件：
     * 1. 未初始化
     * 2. Fragment 当前可见
     * 3. Fragment 已处于 resumed 状态
     *
     * 注意：
     * 不同步骤收敛到一个地方，避免多条件触发导致重复加载
     */
    private fun tryLazyInit() {
        // All three triggers converge here; lazyInitialized is set before the callback so a
        // re-entrant call cannot load twice.
        if (lazyInitialized || !visibleToUser || !resumed) return

        lazyInitialized = true

        // Exactly one of onLazyInit or onLazyInitFallback runs per view lifecycle, chosen by the
        // network state at trigger time.
        if (LazyLoadHelper.isConnected()) {
            onLazyInit()
        } else {
            onLazyInitFallback()
        }
    }

    /**
     * Fragment 最终渲染完成后触发懒加载
     * 子类实现真正的网络请求、数据加载、UI 初始化等操作
     */
    protected abstract fun onLazyInit()

    /** 懒加载兜底方案，触发时没有网络则直接走此逻辑 */
    protected open fun onLazyInitFallback() {
    }

    /**
     * Fragment 视图销毁
     *
     * 重置懒加载相关状态
     */
    override fun onDestroyView() {
        super.onDestroyView()

        // Reset with the view so a recreated view, for example after returning from the back
        // stack, loads again.
        lazyInitialized = false
        visibleToUser = false
        // skipVisibilityCheck is also cleared, so a subclass must set it again for each new view.
        skipVisibilityCheck = false
        resumed = false
    }

    /**
     * hidden 状态变化
     * 说明：
     * 根据 hidden 更新可见状态并尝试懒加载
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        visibleToUser = !hidden
        tryLazyInit()
    }

    /**
     * Fragment 进入 resume
     *
     * 特性：
     * 只有 visibleToUser 与 resumed 同时成立，才允许执行真正逻辑
     */
    override fun onResume() {
        super.onResume()
        resumed = true
        if (!skipVisibilityCheck) {
            // When skipVisibilityCheck is true, visibleToUser keeps whatever was set externally or
            // by onHiddenChanged.
            visibleToUser = !isHidden
        }
        tryLazyInit()
    }
}
