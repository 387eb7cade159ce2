/*
 * Gives pages a shared layout that places the binding root in flContent and, when offline at
 * creation, a no-network view in flStateView, then runs the page's setup steps in a fixed order.
 * Reconnecting hides the state view and calls reload once the page is resumed; the no-network
 * view's retry also calls reload and reports through StatusTracker. The page's component is built
 * lazily by buildComponent on first use.
 */
package com.transsion.baseui.activity

import android.content.Context
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar

import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding

import com.tn.lib.view.NoNetworkBigView
import com.transsion.baseui.R

import network.LazyLoadHelper

import com.transsion.baselib.locale.LocaleManager

import scope.ScopeProvider

import report.StatusTracker

import tracker.PageTracker

abstract class BaseNewActivity<VB : ViewBinding> : BaseMusicFloatActivity<VB>(), ScopeProvider {

    var stateLayout: FrameLayout? = null

    /**
     * Initialized only once, on the first read of component; every later read reuses that result.
     */
    private val lazyComponent = lazy { buildComponentFor(this) }

    open fun shouldShowNoNetwork() = true

    override val component: PageTracker
        get() = lazyComponent.value

    abstract fun getNoNetworkTip(): String

    override fun attachBaseContext(newBase: Context?) {
        // A non-null base is wrapped with the app's chosen language before attaching, while a null
        // one passes through unchanged.
        if (newBase != null) {
            super.attachBaseContext(LocaleManager.wrapContext(newBase, LocaleManager.getInstance().getAppLanguage()))
            return
        }
        super.attachBaseContext(newBase)
    }

    abstract fun initToolbar()
    abstract fun initListeners()
    abstract fun initViewModel()
    abstract fun loadData()
    open fun onAfterInit() {}
    /**
     * Reads the interface's default getter, not the override above, which would call back into the
     * lazy initializer and recurse.
     */
    open fun buildComponent(): PageTracker = super<ScopeProvider>.component
    abstract fun reload()

    fun hideStateView() {
        stateLayout?.visibility = View.GONE
    }

    override fun onNetworkLost() {
        super.onNetworkLost()
    }

    override fun onConnected(network: Network, networkCapabilities: NetworkCapabilities) {
        super.onConnected(network, networkCapabilities)
        // Waits until the page is resumed before touching views; runCatching keeps a failing
        // reload from propagating out of the coroutine.
        lifecycleScope.launchWhenResumed {
            hideStateView()
            runCatching {
                reload()
            }
        }
    }

    /**
     * The chain has set mViewBinding and built default_base_layout by now; the page's own steps
     * follow in order.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Through the parent chain this runs initViews, so mViewBinding and stateLayout are set
        // before initToolbar.
        super.onCreate(savedInstanceState)
        initToolbar()
        initViewModel()
        initListeners()
        loadData()
        onAfterInit()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        pauseComponent()
    }

    override fun onResume() {
        super.onResume()
        resumeComponent()
    }

    override fun onStop() {
        super.onStop()
    }

    open fun createNoNetworkView(): View {
        val view = NoNetworkBigView(this)
        view.setTips(true, getNoNetworkTip())
        view.setOnRetryClick { onRetry(this) }
        view.setDismissListener { onRetryDismiss(this) }
        // A show is reported each time this is called, which in this class happens only from
        // initViews while offline.
        StatusTracker.reportShow(getPageName())
        return view
    }

    private var rootLayout: FrameLayout? = null
    private var progressBar: ProgressBar? = null

    override fun initViews() {
        this.setContentView(R.layout.default_base_layout)
        rootLayout = this.findViewById<FrameLayout>(R.id.llRootView)

        val flContent = this.findViewById<FrameLayout>(R.id.flContent)
        flContent?.addView(this.mViewBinding.root)

        val flStateView = this.findViewById<FrameLayout>(R.id.flStateView)
        if (flStateView != null) {
            // Connectivity is checked only here, at creation; a later loss adds no view in this
            // class.
            if (this.shouldShowNoNetwork() && !LazyLoadHelper.isConnected()) {
                flStateView.visibility = View.VISIBLE
                flStateView.addView(this.createNoNetworkView())
            }
        }
        stateLayout = flStateView
        progressBar = this.findViewById<ProgressBar>(R.id.progressBar)
    }

    companion object {
        fun buildComponentFor(activity: BaseNewActivity<*>): PageTracker {
            return activity.buildComponent()
        }

        fun onRetry(activity: BaseNewActivity<*>) {
            // Reload runs before the retry is reported, so an exception from reload skips the
            // report.
            activity.reload()
            StatusTracker.reportRetry(activity.getPageName())
        }

        fun onRetryDismiss(activity: BaseNewActivity<*>) {
            StatusTracker.reportDismiss(activity.getPageName())
        }
    }
}
