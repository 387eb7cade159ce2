package com.transsion.baseui.fragment

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import network.LazyLoadHelper
import network.NetworkCallbackListener
import scope.ScopeProvider
import timer.RepeatTimer
import tracker.PageTracker

abstract class BaseFragment<T : ViewBinding> : Fragment(), ScopeProvider {
    /** The view's binding while the view exists; subclasses read it as `binding` or `getBinding()`. */
    var binding: T? = null
        @JvmName("currentBinding") get
        private set
    /**
     * Resolved on first pageTracker call; a createPageTracker override is read once and cached.
     */
    private val pageTrackerLazy: Lazy<PageTracker> = lazy { createPageTracker() }
    var networkListener: NetworkCallbackListener? = null
    private var repeatTimer: RepeatTimer? = null
    /**
     * Set again in onCreate so a newly created fragment loads once more through loadDataOnce.
     */
    private var needsLoad = true
    private var lastFocusedId = View.NO_ID

    fun registerFocusListener(rootView: View) {
        // A new listener is added on each onViewCreated and never removed here; it is tied to that
        // view's tree observer.
        rootView.viewTreeObserver.addOnGlobalFocusChangeListener { _, newFocus ->
            // 只記錄可見並有 id 的 View
            if (newFocus != null && newFocus.id != View.NO_ID && isVisible) {
                lastFocusedId = newFocus.id
            }
        }
    }

    fun unregisterNetworkListener() {
        LazyLoadHelper.unregister(networkListener)
    }

    abstract fun createBinding(inflater: LayoutInflater): T
    abstract fun initView(view: View, savedInstanceState: Bundle?)
    abstract fun loadData()

    open fun onViewReady(view: View, savedInstanceState: Bundle?) {}
    open fun onAfterViewCreated() {}

    open val repeatCount: Int
        get() = 3

    open val isKeyNavigationEnabled: Boolean
        get() = false

    /**
     * onPause calls this while the fragment is not hidden, so it forwards to onPagePause.
     */
    open fun dispatchPagePause() {
        onPagePause()
    }

    open fun dispatchPageResume() {
        onPageResume()
    }

    open fun getDefaultFocusView(): View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        needsLoad = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = createBinding(inflater)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view, savedInstanceState)
        onViewReady(view, savedInstanceState)
        onAfterViewCreated()
        // The network listener is registered after the view is built and unregistered in
        // onDestroyView, pairing with each view lifecycle.
        registerNetworkListener()
        registerFocusListener(view)
    }

    override fun onDestroyView() {
        // The timer is cancelled before the view is torn down so no repeat fires against a
        // destroyed binding.
        repeatTimer?.cancel()
        repeatTimer = null
        super.onDestroyView()
        // Cleared after super so callers of getBinding get null once the view is gone.
        binding = null
        unregisterNetworkListener()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Hiding mirrors onPause and showing mirrors onResume, so a page switched by hide/show
        // tracks and loads like one that pauses and resumes.
        if (hidden) {
            saveFocusId()
            dispatchPagePause()
        } else {
            onShownOrResumed()
        }
    }

    override fun onPause() {
        super.onPause()
        // Focus is saved on pause so restoreFocus can put it back on the same view id later.
        saveFocusId()
        if (!isHidden) {
            dispatchPagePause()
        }
    }

    override fun pageTracker(): PageTracker {
        return pageTrackerLazy.value
    }

    override fun onResume() {
        super.onResume()
        if (!isHidden) {
            onShownOrResumed()
        }
    }

    private fun onShownOrResumed() {
        dispatchPageResume()
        loadDataOnce()
        // Focus is only put back when the window has none, so a page shown while focus sits
        // elsewhere (such as a tab of the host) does not take it away.
        if (activity?.currentFocus == null) {
            restoreFocusDeferred()
        }
    }

    fun resetLastFocusId() { lastFocusedId = View.NO_ID }

    fun getBinding(): T? = binding

    fun isFocusInBinding(): Boolean {
        val b = binding ?: return false
        val root = b.root
        val activity = activity ?: return false
        var focus = activity.currentFocus ?: return false
        // Walks up the parents from the focused view; reaching a non-View parent, such as the view
        // root, means focus is outside.
        while (focus != null) {
            if (focus === root) return true
            focus = focus.parent as? android.view.View ?: return false
        }
        return false
    }

    open fun createPageTracker(): PageTracker = super<ScopeProvider>.pageTracker()

    fun handleKeyNavigation(event: KeyEvent): Boolean {
        if (!isKeyNavigationEnabled) return false
        if (event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            if (!isVisible || !isFocusInBinding()) return false
            // One timer is reused across key presses; repeatCount below 1 is raised to 1.
            if (repeatTimer == null) {
                repeatTimer = RepeatTimer(repeatCount = repeatCount.coerceAtLeast(1))
            }
            repeatTimer?.start()
            // The key event is never consumed, so normal focus movement still happens.
            return false
        }
        return false
    }

    fun loadDataOnce() {
        if (needsLoad) {
            needsLoad = false
            loadData()
        }
    }

    fun registerNetworkListener() {
        LazyLoadHelper.register(networkListener)
    }

    fun restoreFocus() {
        val root = getBinding()?.root ?: return
        // A stored id that is missing or not focusable falls back to getDefaultFocusView, which may
        // be null.
        if (lastFocusedId != View.NO_ID) {
            root.findViewById<View>(lastFocusedId)?.let { view ->
                if (view.isFocusable) {
                    view.requestFocus()
                    return
                }
            }
        }
        getDefaultFocusView()?.requestFocus()
    }

    fun restoreFocusDeferred() {
        restoreFocus()
    }

    fun saveFocusId() {
        val root = getBinding()?.root
        val focused = root?.findFocus() ?: return
        // Views without an id leave the previous lastFocusedId in place.
        if (focused.id != View.NO_ID) {
            lastFocusedId = focused.id
        }
    }
}
