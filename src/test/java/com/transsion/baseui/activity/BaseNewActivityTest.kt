package com.transsion.baseui.activity

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import binding.BaseFragmentEmptyBinding
import com.tn.lib.view.NoNetworkBigView
import com.transsion.baselib.locale.LanguageManager
import com.transsion.baseui.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities

/** Sets the device offline, or back online (which the shadow tells the registered network callbacks). */
fun setOnline(online: Boolean) {
    val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
    shadowOf(cm).setDefaultNetworkActive(online)
    if (online) shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance()
        .also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
    shadowOf(Looper.getMainLooper()).idle()
}

/** The button labelled [label] inside [view]. */
fun button(view: ViewGroup, label: String): View =
    (0 until view.childCount).map { view.getChildAt(it) }.first { (it as? TextView)?.text == label }

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-xhdpi")
class BaseNewActivityTest {
    class Page : BaseNewActivity<BaseFragmentEmptyBinding>() {
        val calls = mutableListOf<String>()
        override fun createViewBinding() = BaseFragmentEmptyBinding.inflate(layoutInflater)
        override fun getNoNetworkTip() = "Check the cable"
        override fun initToolbar() { calls += "toolbar" }
        override fun initListeners() { calls += "listeners" }
        override fun initViewModel() { calls += "viewModel" }
        override fun loadData() { calls += "load" }
        override fun reload() { calls += "reload" }
    }

    @Test
    fun offlineThePageShowsTheNoNetworkViewWhoseRetryReloadsAndAReconnectHidesItAndReloads() {
        setOnline(false)
        LanguageManager.setLanguage("fr")
        val page = Robolectric.buildActivity(Page::class.java).setup().get()
        assertEquals("fr", page.resources.configuration.locales[0].language)
        assertSame(page.mViewBinding.root, page.findViewById<FrameLayout>(R.id.flContent).getChildAt(0))
        val state = page.stateLayout!!
        assertEquals(View.VISIBLE, state.visibility)
        val noNetwork = state.getChildAt(0) as NoNetworkBigView
        assertEquals("Check the cable", (noNetwork.getChildAt(1) as TextView).text)
        button(noNetwork, "Retry").performClick()
        assertEquals(listOf("toolbar", "viewModel", "listeners", "load", "reload"), page.calls)

        setOnline(true)
        assertEquals(View.GONE, state.visibility)
        assertEquals(listOf("reload", "reload"), page.calls.filter { it == "reload" })
    }

    @Test
    fun onlineThePageShowsItsContentOnly() {
        setOnline(true)
        val page = Robolectric.buildActivity(Page::class.java).setup().get()
        assertEquals(View.GONE, page.stateLayout!!.visibility)
        assertEquals(0, page.stateLayout!!.childCount)
        assertEquals(listOf("toolbar", "viewModel", "listeners", "load"), page.calls)
    }
}
