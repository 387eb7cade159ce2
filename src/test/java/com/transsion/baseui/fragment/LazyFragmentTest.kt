/*
 * Checks when LazyFragment runs its hooks, using a subclass that records each call. Added hidden,
 * it runs its setup hooks at once but holds onLazyInit until it is shown and resumed. A new view
 * after detach and attach earns another lazy init. Offline at creation, it calls
 * onLazyInitFallback and shows a no-network view whose Retry, like a later reconnect, calls
 * refreshData.
 */
package com.transsion.baseui.fragment

import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.view.binding.FragmentUserPreferBinding
import com.tn.lib.view.NoNetworkBigView
import com.transsion.baseui.activity.button
import com.transsion.baseui.activity.setOnline
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-xhdpi")
class LazyFragmentTest {
    class Page : LazyFragment<FragmentUserPreferBinding>() {
        val calls = mutableListOf<String>()
        override fun createBinding(inflater: LayoutInflater) = FragmentUserPreferBinding.inflate(inflater)
        override fun refreshData() { calls += "refresh" }
        override fun initData() { calls += "data" }
        override fun onViewReady(view: View, savedInstanceState: android.os.Bundle?) { calls += "ready" }
        override fun initObservers() { calls += "observers" }
        override fun initViews() { calls += "views" }
        override fun onLazyInit() { calls += "lazy" }
        override fun onLazyInitFallback() { calls += "fallback" }
    }

    /**
     * A fully started host; each call builds a new one.
     */
    private fun host() = Robolectric.buildActivity(AppCompatActivity::class.java).setup()

    @Test
    fun lazyInitRunsOnceWhenVisibleAndResumedAndAgainForANewView() {
        setOnline(true)
        val host = host()
        val fm = host.get().supportFragmentManager
        val page = Page()
        // Added and hidden in one commit, so the fragment is never visible before the first
        // assertion.
        fm.beginTransaction().add(android.R.id.content, page).hide(page).commitNow()
        // The setup hooks run in this order even while hidden, and there is no lazy init yet.
        assertEquals(listOf("data", "ready", "observers", "views"), page.calls)
        fm.beginTransaction().show(page).commitNow()
        host.pause().resume()
        // Showing and then resuming add exactly one lazy init after the four setup calls.
        assertEquals(listOf("lazy"), page.calls.drop(4))
        fm.beginTransaction().detach(page).commitNow()
        // Detach destroys the view and attach makes a new one, which runs lazy init a second time.
        fm.beginTransaction().attach(page).commitNow()
        assertEquals(2, page.calls.count { it == "lazy" })
    }

    @Test
    fun offlineThePageShowsTheNoNetworkViewWhoseRetryRefreshesAndAReconnectHidesItAndRefreshes() {
        setOnline(false)
        val page = Page()
        host().get().supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        // Offline, fallback is the last hook called at creation.
        assertEquals("fallback", page.calls.last())
        val state = page.stateContainer!!
        assertEquals(View.VISIBLE, state.visibility)
        button(state.getChildAt(0) as NoNetworkBigView, "Retry").performClick()
        assertEquals("refresh", page.calls.last())

        setOnline(true)
        assertEquals(View.GONE, state.visibility)
        // The reconnect adds a second refresh after the Retry one.
        assertEquals(2, page.calls.count { it == "refresh" })
    }
}
