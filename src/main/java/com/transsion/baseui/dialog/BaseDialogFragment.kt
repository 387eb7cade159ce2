/*
 * Builds a dialog from a binding factory that the subclass supplies, reports show and destroy to
 * Analytics under fragmentTag, and forwards pause and resume to page tracking. bindingInflater
 * must be set before the view is created. onCreateView then inflates the binding, points
 * bindingLazy at it and calls initViews. On each start, setupViews runs and the window is sized
 * and centred. show skips adding the dialog when it is already added or its tag is taken.
 */
package com.transsion.baseui.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import analytics.Analytics
import com.transsion.baseui.R
import scope.ScopeProvider
import tracker.PageTracker
import androidx.viewbinding.ViewBinding

abstract class BaseDialogFragment<VB : ViewBinding> : DialogFragment(), ScopeProvider {
    open val fragmentTag: String?
        get() = null

    /**
     * onCreateView invokes this, so reading it while it is still unset throws
     * UninitializedPropertyAccessException.
     */
    lateinit var bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> VB

    private lateinit var binding: VB

    /**
     * Reading this before onCreateView throws, because binding is still an unset lateinit.
     */
    var bindingLazy: Lazy<VB> = lazy { binding }

    abstract fun setupViews()

    abstract fun initViews()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.NormalDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = bindingInflater.invoke(inflater, container, false)
        // A dialog shown again creates its view again, so the lazy is renewed to read the new binding.
        bindingLazy = lazy { binding }
        // Runs after binding is assigned, so initViews can call getBinding.
        initViews()
        return getBinding().root
    }

    override fun onDestroy() {
        super.onDestroy()
        Analytics.onDialogDestroy(fragmentTag)
    }

    override fun onPause() {
        super.onPause()
        onPagePause()
    }

    /**
     * Built on the first pageTracker call from ScopeProvider's default, then reused for the rest
     * of this dialog's life.
     */
    private var pageTrackerLazy: Lazy<PageTracker> = lazy { super<ScopeProvider>.pageTracker() }
    override fun pageTracker(): PageTracker {
        return pageTrackerLazy.value
    }
    override fun onResume() {
        super.onResume()
        onPageResume()
    }

    fun getBinding(): VB = bindingLazy.value

    override fun onStart() {
        super.onStart()
        // Runs on every start, before the window params are applied.
        setupViews()
        dialog?.window?.let {
            applyWindowParams(it)
        }
    }

    open fun shouldCancelOnTouchOutside() :Boolean {
        return true
    }

    open fun applyWindowParams(window: Window) {
        val params = window.attributes
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT
        window.setGravity(Gravity.CENTER)
        dialog?.setCanceledOnTouchOutside(shouldCancelOnTouchOutside())
        // Writing the attributes back is what makes the WRAP_CONTENT width and height take effect.
        window.attributes = params
    }

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            // Avoid adding duplicated fragment
            manager.executePendingTransactions()
            if (this.isAdded || manager.findFragmentByTag(tag) != null) return

            super.show(manager, tag)
            // This is reached only if super.show returns normally. Any exception skips it and is
            // only printed.
            Analytics.onDialogShow(fragmentTag)

        } catch (e: IllegalStateException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
