/*
 * Sets up an activity's view binding when it is created, optionally listens to the network through
 * LazyLoadHelper, and logs resume, pause and destroy notices. onCreate hands off to
 * initWithContext, which registers this activity as a network listener before creating the binding
 * and calling initViews; onDestroy unregisters it under the same condition. Subclasses supply the
 * binding, the views and, optionally, a page name used in the log lines.
 */
package com.transsion.baseui.activity

import android.content.Context
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding

import log.Logger
import network.LazyLoadHelper
import network.NetworkCallbackListener

abstract class BaseCommonActivity<T : ViewBinding> : AppCompatActivity(), NetworkCallbackListener {
    /**
     * Set in initWithContext just before initViews; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mViewBinding: T

    companion object {
        const val MAX_SIZE = 8

        /** Page lifecycle notices, logged locally under the activity's page name. */
        fun onActivityResumed(activity: BaseCommonActivity<*>) = report(activity, "resumed")
        fun onActivityPaused(activity: BaseCommonActivity<*>) = report(activity, "paused")
        fun onActivityDestroyed(activity: BaseCommonActivity<*>) = report(activity, "destroyed")

        /**
         * Produces lines such as "paused HomeActivity page=" when getPageName keeps its empty
         * default.
         */
        private fun report(activity: BaseCommonActivity<*>, state: String) {
            Logger.i("BaseCommonActivity", "$state ${activity.javaClass.simpleName} page=${activity.getPageName()}", false)
        }
    }

    /**
     * Read both when registering and again in onDestroy, so registering and unregistering only
     * pair up if it returns the same value at both times.
     */
    open fun shouldListenNetwork() = true
    override fun onNetworkLost() {}
    override fun onConnected(network: Network, networkCapabilities: NetworkCapabilities) {
    }

    abstract fun createViewBinding(): T
    abstract fun initViews()

    open fun getPageName(): String  = ""

    /**
     * Listens to the network (when shouldListenNetwork), then builds the binding before initViews,
     * which places its root.
     */
    fun initWithContext(context: Context, savedInstanceState: Bundle?) {
        if (shouldListenNetwork()) {
            LazyLoadHelper.init(context)
            LazyLoadHelper.register(this)
        }
        // The binding must exist before initViews runs, since initViews may read mViewBinding.
        mViewBinding = createViewBinding()
        initViews()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initWithContext(this, savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (shouldListenNetwork()) {
            LazyLoadHelper.unregister(this)
        }
        onActivityDestroyed(activity = this)
    }

    override fun onPause() {
        super.onPause()
        onActivityPaused(activity = this)
    }

    override fun onResume() {
        super.onResume()
        onActivityResumed(activity = this)
    }

    override fun finish() {
        super.finish()
    }
}
