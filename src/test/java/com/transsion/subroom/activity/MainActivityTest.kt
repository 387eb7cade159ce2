/*
 * Runs MainActivity against the shared stub server and checks its top bar. The tab row starts from
 * three default tabs, is replaced by the tabs the server lists, and falls back to the defaults
 * when the answer fails or has no content tabs. Helpers read the tab texts, send a key as a down
 * and up pair, and idle the main looper before finding the one visible fragment. Other tests walk
 * focus with D-pad keys, in both layout directions, and check tab colours, the held down key, the
 * top gradient and the tab reload after a language change.
 */
package com.transsion.subroom.activity

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Looper
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.transsion.baseui.fragment.BaseStateHostFragment
import com.transsion.subroom.config.ConfigSwitch
import com.transsion.tvui.fragment.ContentListFragment
import com.transsion.tvui.fragment.HomeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import stubserver.StubServer
import stubserver.TestServer
import testsupport.waitUntil

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-xhdpi")
class MainActivityTest {
    /**
     * The stub server's default answer gives these four tabs.
     */
    private val serverTabs = listOf("Home", "TV Shows", "Movies", "Animation")
    /**
     * These are shown before any answer, and kept when the answer is unusable.
     */
    private val defaultTabs = listOf("Home", "TV Shows", "Movies")
    private val tabList = "/wefeed-tv-bff/tab/list"

    @Before
    fun startServer() {
        // Reading the property makes sure the shared server exists before any activity requests
        // tabs.
        TestServer.server
    }

    /**
     * Runs the full create, start, resume and visible sequence.
     */
    private fun start(): ActivityController<MainActivity> = Robolectric.buildActivity(MainActivity::class.java).setup()

    /**
     * Assumes every child of tabRow is a TextView.
     */
    private val MainActivity.tabTexts: List<String>
        get() = (0 until binding.tabRow.childCount).map { (binding.tabRow.getChildAt(it) as TextView).text.toString() }

    private fun MainActivity.tab(index: Int): TextView = binding.tabRow.getChildAt(index) as TextView

    /**
     * Returns whether the down event was handled; the up event's result is ignored.
     */
    private fun MainActivity.key(keyCode: Int): Boolean {
        val handled = dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, keyCode))
        dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, keyCode))
        return handled
    }

    private fun warnings() = ShadowLog.getLogsForTag("MainActivity").count { it.type == Log.WARN }

    /**
     * Idles the main looper first so pending fragment transactions are committed; single() fails
     * unless exactly one added fragment is visible.
     */
    private fun MainActivity.shownFragment(): Fragment {
        shadowOf(Looper.getMainLooper()).idle()
        return supportFragmentManager.fragments.single { it.isAdded && !it.isHidden }
    }

    @Test
    fun startsWithDefaultTabsThenShowsTheServerTabsWithHomeSelected() = TestServer.held("GET", tabList) { release ->
        val controller = Robolectric.buildActivity(MainActivity::class.java).create()
        // The activity is only created, not started, while the tab request is held, so the default
        // tabs are what it shows.
        val activity = controller.get()
        assertEquals(defaultTabs, activity.tabTexts)
        release()
        controller.start().resume().visible()
        // After the release and the rest of the lifecycle, the server tabs replace the defaults.
        waitUntil { activity.tabTexts == serverTabs }
        assertTrue(activity.tab(0).isFocused)
        assertTrue(activity.shownFragment() is HomeFragment)
        // The tab request carries a host query parameter of 127.0.0.1.
        assertEquals("127.0.0.1", TestServer.server.received("/wefeed-tv-bff/tab/list").last().q("host"))
    }

    @Test
    fun mapsServerTabsDroppingBlanksAndDuplicatesSortedWithHomeFirst() {
        // Worked example: the blank tabId is dropped, and the second TV-Shows entry is dropped so
        // the first one's name Series stays. Films has an empty name and shows its tabId. The rest
        // sort by sort value 2, 3, 5 behind the Home tab the app adds itself.
        val items = listOf(
            mapOf("tabId" to "Anime 2", "name" to "Anime", "sort" to 5),
            mapOf("tabId" to " ", "name" to "Blank", "sort" to 0),
            mapOf("tabId" to "TV-Shows", "name" to "Series", "sort" to 2),
            mapOf("tabId" to "Films", "name" to "", "sort" to 3),
            mapOf("tabId" to "TV-Shows", "name" to "Again", "sort" to 4),
        )
        TestServer.withRoute("GET", "/wefeed-tv-bff/tab/list", { mapOf("tabs" to items) }) {
            val activity = start().get()
            waitUntil { activity.tabTexts != defaultTabs }
            assertEquals(listOf("Home", "Series", "Films", "Anime"), activity.tabTexts)
            activity.tab(3).requestFocus()
            val content = activity.shownFragment() as ContentListFragment
            // The content fragment gets the server name as title, the raw tabId as bffTabId, and a
            // tabId of anime2 made from Anime 2.
            assertEquals(listOf("Anime", "Anime 2", "anime2"), listOf(content.title, content.bffTabId, content.tabId))
            activity.tab(1).requestFocus()
            // TV-Shows likewise becomes tv_shows.
            assertEquals("tv_shows", (activity.shownFragment() as ContentListFragment).tabId)
        }
    }

    @Test
    fun keepsDefaultTabsWhenTheServerFailsOrHasNoContentTabs() {
        // A 500 failure, and a list whose only tab is home, both leave the default tabs.
        val answers = listOf<StubServer.Handler>(
            StubServer.Handler { throw StubServer.Fail(500, "down") },
            StubServer.Handler { mapOf("tabs" to listOf(mapOf("tabId" to "home", "name" to "Home", "sort" to 0))) },
        )
        for (answer in answers) {
            TestServer.withRoute("GET", "/wefeed-tv-bff/tab/list", answer) {
                // Logs build up across both loops, so new warnings are counted against this
                // baseline.
                val before = warnings()
                val activity = start().get()
                // The app says when it keeps the default tabs.
                waitUntil { warnings() > before }
                assertEquals(defaultTabs, activity.tabTexts)
            }
        }
    }

    @Test
    fun focusingATabShowsItsFragmentByHideAndShowAndBackReturnsHome() {
        val activity = start().get()
        waitUntil { activity.tabTexts == serverTabs }
        val home = activity.shownFragment()
        // Right from the focused Home tab is handled and moves focus to the next tab.
        assertTrue(activity.key(KeyEvent.KEYCODE_DPAD_RIGHT))
        assertTrue(activity.tab(1).isFocused)
        val tv = activity.shownFragment() as ContentListFragment
        // With the default answer, the TV Shows tab's bffTabId is TV and its tabId is tv_shows.
        assertEquals(listOf("TV Shows", "TV", "tv_shows"), listOf(tv.title, tv.bffTabId, tv.tabId))
        // Switching tabs hides the old fragment rather than removing it.
        assertTrue(home.isHidden)

        activity.key(KeyEvent.KEYCODE_BACK)
        // Back returns to Home, and its tab takes focus.
        waitUntil { activity.shownFragment() === home }
        assertTrue(activity.tab(0).isFocused)
        assertTrue(tv.isHidden)
        activity.tab(1).requestFocus()
        // Focusing the tab again shows the same fragment instance, not a new one.
        assertSame(tv, activity.shownFragment())
    }

    @Test
    fun leftAndRightWalkSearchTabsFavouriteAndSettingsAndStopAtTheEnds() {
        val activity = start().get()
        waitUntil { activity.tabTexts == serverTabs }
        val b = activity.binding
        // The left-to-right focus order of the top bar.
        val order = listOf<View>(b.searchContainer) + (0 until 4).map { activity.tab(it) } +
            listOf(b.favoriteContainer, b.settingContainer)
        b.searchContainer.requestFocus()
        // Left on the first item is still handled and keeps focus there.
        assertTrue(activity.key(KeyEvent.KEYCODE_DPAD_LEFT))
        assertTrue(b.searchContainer.isFocused)
        for (next in order.drop(1)) {
            assertTrue(activity.key(KeyEvent.KEYCODE_DPAD_RIGHT))
            assertTrue(next.isFocused)
        }
        // Right on the last item is likewise handled and keeps focus.
        assertTrue(activity.key(KeyEvent.KEYCODE_DPAD_RIGHT))
        assertTrue(b.settingContainer.isFocused)
        for (previous in order.reversed().drop(1)) {
            // Walking back checks only focus, not whether each key was handled.
            activity.key(KeyEvent.KEYCODE_DPAD_LEFT)
            assertTrue(previous.isFocused)
        }
    }

    @Test
    fun rightToLeftMirrorsTheTopBarKeys() {
        val activity = start().get()
        waitUntil { activity.tabTexts == serverTabs }
        // Only the root's layout direction is flipped, and the same keys then move the other way.
        activity.binding.root.layoutDirection = View.LAYOUT_DIRECTION_RTL
        activity.binding.searchContainer.requestFocus()
        activity.key(KeyEvent.KEYCODE_DPAD_LEFT)
        // From search, left now reaches the first tab.
        assertTrue(activity.tab(0).isFocused)
        activity.tab(3).requestFocus()
        activity.key(KeyEvent.KEYCODE_DPAD_LEFT)
        assertTrue(activity.binding.favoriteContainer.isFocused)
        activity.key(KeyEvent.KEYCODE_DPAD_RIGHT)
        assertTrue(activity.tab(3).isFocused)
    }

    @Test
    fun focusedTabIsStyledWhiteAndTheSelectedOneKeepsItsSelection() {
        val activity = start().get()
        waitUntil { activity.tabTexts == serverTabs }
        activity.tab(2).requestFocus()
        val white = activity.getColor(com.transsion.baseui.R.color.white)
        // The focused tab uses gray_dark_00.
        assertEquals(activity.getColor(com.transsion.baseui.R.color.gray_dark_00), activity.tab(2).currentTextColor)
        activity.binding.searchContainer.requestFocus()
        // Once focus leaves, the selected tab turns white and the unselected tab 1 is white_80,
        // while tab 2's content list stays shown.
        assertEquals(white, activity.tab(2).currentTextColor)
        assertEquals(activity.getColor(com.transsion.baseui.R.color.white_80), activity.tab(1).currentTextColor)
        assertTrue(activity.shownFragment() is ContentListFragment)
    }

    @Test
    fun downFromTheTopBarIsHeldUntilTheContentIsReady() {
        // An empty home page has nothing to focus, so it never becomes ready.
        TestServer.withRoute("GET", "/wefeed-tv-bff/home/operating", { mapOf("items" to emptyList<Any>()) }) {
            val activity = start().get()
            waitUntil { activity.tabTexts == serverTabs }
            val home = activity.shownFragment() as HomeFragment
            // Waits for the home fragment to settle in the EMPTY state.
            waitUntil { home.pageState == BaseStateHostFragment.PageState.EMPTY }
            assertFalse(home.isPageReady())
            // Down is consumed, but focus stays on the Home tab.
            assertTrue(activity.key(KeyEvent.KEYCODE_DPAD_DOWN))
            assertTrue(activity.tab(0).isFocused)
        }
    }

    @Test
    fun scrollOffsetsToggleTheTopGradientOfTheirOwnTab() {
        val activity = start().get()
        waitUntil { activity.tabTexts == serverTabs }
        val gradient = activity.binding.topGradientView
        // A home offset of 120 turns the gradient on.
        activity.applyHomeScrollOffset(120, 0)
        assertTrue(gradient.background is GradientDrawable)
        // An offset reported for another tab leaves the home tab's gradient in place.
        activity.applyScrollOffset(0, 0)
        assertTrue(gradient.background is GradientDrawable)
        activity.applyHomeScrollOffset(0, 0)
        // Back at zero on home, the background becomes a fully transparent ColorDrawable.
        assertEquals(0, (gradient.background as ColorDrawable).alpha)
    }

    @Test
    fun resumingAfterALanguageSwitchReloadsTheTabsOnce() {
        val controller = start()
        val activity = controller.get()
        waitUntil { activity.tabTexts == serverTabs }
        val calls = TestServer.server.received("/wefeed-tv-bff/tab/list").size
        // A plain pause and resume sends no new tab request.
        controller.pause().resume()
        assertEquals(calls, TestServer.server.received("/wefeed-tv-bff/tab/list").size)

        // Marks a language change, so the next resume must reload.
        ConfigSwitch.markChanged()
        TestServer.held("GET", tabList) { release ->
            controller.pause().resume()
            // The resume clears the change flag and resets the tabs to the defaults while the
            // request is held.
            assertFalse(ConfigSwitch.isEnabled())
            assertEquals(defaultTabs, activity.tabTexts)
            release()
            waitUntil { activity.tabTexts == serverTabs }
        }
        // There is exactly one extra tab request, and Home is shown again.
        assertEquals(calls + 1, TestServer.server.received("/wefeed-tv-bff/tab/list").size)
        assertTrue(activity.shownFragment() is HomeFragment)
    }
}
