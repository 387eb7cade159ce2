/*
 * Tests start MainActivity on the Home tab and check the banner, section rows, history row, state
 * pages and D-pad and Back handling against the stub server's operating response and history rows
 * written straight into the DAO. openHome waits either for a ready page with banner cards or, with
 * ready false, for a visible state page. The row helpers look up sectionRecycler and sectionTitle
 * inside each child of sectionContainer, in layout order. Tests swap the operating route with
 * TestServer.withRoute, and route checks read the last started route and its extras.
 */
package com.transsion.tvui.fragment

import android.graphics.drawable.GradientDrawable
import android.view.KeyEvent.KEYCODE_BACK
import android.view.KeyEvent.KEYCODE_DPAD_CENTER
import android.view.KeyEvent.KEYCODE_DPAD_DOWN
import android.view.KeyEvent.KEYCODE_DPAD_LEFT
import android.view.KeyEvent.KEYCODE_DPAD_RIGHT
import android.view.KeyEvent.KEYCODE_DPAD_UP
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.binding.HomeBinding
import com.transsion.subroom.activity.MainActivity
import com.transsion.tvdata.db.HistoryEntity
import com.transsion.tvui.R
import kotlinx.coroutines.runBlocking
import locator.ServiceLocator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubserver.StubServer
import stubserver.TestServer
import testsupport.press
import testsupport.startedRoute
import testsupport.waitUntil

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-xhdpi")
class HomeFragmentTest {
    /**
     * Path of the home operating request that feeds the banner and section rows.
     */
    private val operating = "/wefeed-tv-bff/home/operating"

    @Before
    fun setUp() {
        // Only reads the server property and discards the value, so whatever that access sets up
        // happens before each test's activity is built.
        TestServer.server
    }

    /** A history row saved at [time]; the page lists the newest first. */
    private fun watched(id: String, title: String?, time: Long, cover: String? = null, progress: Long = 0, duration: Long = 0) =
        runBlocking { ServiceLocator.historyDao().insert(HistoryEntity(id, null, 0, 0, progress, title, cover, null, time, duration, 1, 0, null, null, null)) }

    /** Starts the app on the Home tab and waits for the page to settle (content or a state page). */
    private fun openHome(ready: Boolean = true): Pair<MainActivity, HomeFragment> {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Waits for all four tabs before looking for the Home fragment.
        waitUntil { activity.binding.tabRow.childCount == 4 }
        // single fails the test unless exactly one HomeFragment is visible.
        val home = activity.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single { !it.isHidden }
        // A ready page also needs laid-out banner cards; with ready false a failing test can wait
        // on the state page instead.
        waitUntil { if (ready) home.isPageReady() && home.binding!!.bannerRecycler.childCount > 0 else home.isStateVisible() }
        return activity to home
    }

    private fun HomeBinding.rows(): List<RecyclerView> =
        (0 until sectionContainer.childCount).map { sectionContainer.getChildAt(it).findViewById(R.id.sectionRecycler) }

    private fun HomeBinding.rowTitles() = (0 until sectionContainer.childCount)
        .map { sectionContainer.getChildAt(it).findViewById<TextView>(R.id.sectionTitle).text.toString() }

    private fun HomeFragment.stateTag(): String? =
        childFragmentManager.findFragmentById(R.id.homeStateHost)?.tag?.takeIf { isStateVisible() }

    @Test
    fun showsTheServersBannerAndOneRowPerSectionInOrderAndLoadingAndErrorStatesWithRetry() {
        val (_, home) = openHome()
        val b = home.binding!!
        assertEquals("Beyond the Red Dunes", b.bannerTitle.text.toString())
        // With the default stub data the banner holds 5 items and the four rows hold 10, 8, 8 and
        // 5 cards.
        assertEquals(5, b.bannerRecycler.adapter!!.itemCount)
        assertEquals(listOf("Trending Now", "New Movies", "Top Rated Series", "Family Night"), b.rowTitles())
        assertEquals(listOf(10, 8, 8, 5), b.rows().map { it.adapter!!.itemCount })
        // No history rows were saved, so the history row stays hidden.
        assertFalse(b.historyRow.isShown)

        // The 300 ms sleep lets the loading tag be read before the 500 answer arrives.
        val slowFailure = StubServer.Handler { Thread.sleep(300); throw StubServer.Fail(500, "down") }
        // withRoute returns the block's value, here the activity and page opened while the route
        // fails.
        val (_, failed) = TestServer.withRoute("GET", operating, slowFailure) {
            openHome(ready = false).also { (_, page) ->
                assertEquals("base_state_loading", page.stateTag())
                waitUntil { page.stateTag() == "base_state_network" }
                // isPageReady holds on the error page too, not only with content.
                assertTrue(page.isPageReady())
            }
        }
        // The default route is back by now, so the retry fills the four rows and hides the state
        // page.
        failed.binding!!.homeStateHost.findViewById<View>(com.transsion.baseui.R.id.retryAction).performClick()
        waitUntil { failed.binding!!.rows().size == 4 && !failed.isStateVisible() }
    }

    @Test
    fun withoutRowTypesTheRowsGoByPositionAndTheFirstIsTheBanner() {
        fun op(position: Int, title: String, id: String) =
            mapOf("position" to position, "opId" to title, "title" to title, "subjects" to listOf(mapOf("subjectId" to id, "title" to id)))
        // Positions arrive as 2, 0, 1. Position 0 becomes the banner and the others become rows
        // ordered 1 then 2.
        val rows = listOf(op(2, "Later", "m102"), op(0, "Top", "m101"), op(1, "Sooner", "m103"))
        TestServer.withRoute("GET", operating, { mapOf("items" to rows) }) {
            val b = openHome().second.binding!!
            assertEquals("m101", b.bannerTitle.text.toString())
            assertEquals(listOf("Sooner", "Later"), b.rowTitles())
        }
    }

    @Test
    fun theHistoryRowShowsAtMostFifteenEntriesWithProgressAndOpensTheHistoryPage() {
        // The newest row has no title and is not listed; the page starts with s201.
        watched("gone", null, time = 30)
        watched("s201", "Harbor Street", time = 20, cover = "c", progress = 30_000, duration = 60_000)
        // Times 19 down to 4 make these sixteen rows older than s201, so only 14 of them fit
        // beside it in the 15 shown.
        for (i in 1..16) watched("x$i", "T$i", time = 20L - i)
        val (activity, home) = openHome()
        val b = home.binding!!
        assertTrue(b.historyRow.isShown)
        assertEquals(15, b.historyRecycler.adapter!!.itemCount)
        val first = b.historyRecycler.getChildAt(0)
        // Progress 30 000 of 60 000 ms is read out as 50%.
        assertEquals("Harbor Street, watched 50%", first.contentDescription)
        assertEquals("T1", (b.historyRecycler.getChildAt(1).findViewById<TextView>(com.transsion.baseui.R.id.titleOnlyText)).text)

        // Three Downs from the Home tab reach the first history card.
        activity.press(KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN)
        assertTrue(first.isFocused)
        activity.press(KEYCODE_DPAD_CENTER)
        assertEquals("/tv/detail" to "s201", startedRoute()?.let { it.first to it.second?.getString("subjectId") })
        b.allHistoryIcon.performClick()
        assertEquals("/tv/history", startedRoute()?.first)
    }

    @Test
    fun dpadMovesFromTheTabThroughBannerAndRowsReportingTheScrollAndBackReturnsToTopThenAsksToExit() {
        val (activity, home) = openHome()
        val b = home.binding!!
        val homeTab = activity.binding.tabRow.getChildAt(0)
        // Down reaches the banner; Right then Left return to its main card.
        activity.press(KEYCODE_DPAD_DOWN, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_LEFT)
        assertTrue(b.bannerMainCard.isFocused)
        activity.press(KEYCODE_DPAD_UP)
        assertTrue(homeTab.isFocused)
        activity.press(KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_RIGHT)
        // Focusing banner item 1 makes the banner title show that item's title.
        assertEquals(1, b.bannerRecycler.getChildAdapterPosition(b.bannerRecycler.focusedChild))
        assertEquals("Harbor Street", b.bannerTitle.text.toString())
        activity.press(KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN)
        assertTrue(b.rows()[1].hasFocus())
        // Focusing a lower row scrolls the page, and the top gradient gets a GradientDrawable
        // background.
        assertTrue(b.homeScrollView.scrollY > 0)
        assertTrue(activity.binding.topGradientView.background is GradientDrawable)

        // The first Back scrolls to the top and focuses the Home tab; the next Back opens the exit
        // dialog with Cancel focused.
        activity.press(KEYCODE_BACK)
        assertEquals(0, b.homeScrollView.scrollY)
        assertTrue(homeTab.isFocused)
        activity.press(KEYCODE_BACK)
        assertTrue(b.exitDialogContainer.isShown && b.btnExitCancel.isFocused)
        activity.press(KEYCODE_DPAD_CENTER)
        assertFalse(b.exitDialogContainer.isShown)
        assertTrue(homeTab.isFocused)
        // Back reopens the dialog, Right moves off Cancel and Center confirms, finishing the
        // activity.
        activity.press(KEYCODE_BACK, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_CENTER)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun bottomActionsGoBackToTopAndSearchAndCardsOpenTheirDetailPage() {
        val (activity, home) = openHome()
        val b = home.binding!!
        // Focusing back-to-top at the page's end scrolls the page down.
        b.homeBottomActions.backTopView.requestFocus()
        assertTrue(b.homeScrollView.scrollY > 0)
        // Center on it scrolls to 0 and focuses the banner's main card.
        activity.press(KEYCODE_DPAD_CENTER)
        assertTrue(b.bannerMainCard.isFocused)
        assertEquals(0, b.homeScrollView.scrollY)
        b.homeBottomActions.searchView.performClick()
        assertEquals("/tv/search", startedRoute()?.first)

        b.bannerMainCard.performClick()
        // In the stub data the banner's main card is m105 and the first row's first card is s201.
        assertEquals("m105", startedRoute()?.second?.getString("subjectId"))
        b.rows()[0].getChildAt(0).performClick()
        assertEquals("s201", startedRoute()?.second?.getString("subjectId"))
    }
}
