/*
 * Robolectric tests open the main activity on a fixed 960x540 xhdpi screen, move right to the TV
 * Shows tab and check its four filter chip rows, paged grid, state host and D-pad routes against
 * the stub server. Every test starts through openTvShows, which returns the activity and the one
 * visible ContentListFragment once the grid is laid out. The other helpers read a row's chips from
 * its ChipAdapter, click a chip by name, read card titles from content descriptions and give the
 * state host's fragment tag. Handlers are swapped for one block with TestServer.withRoute, and
 * assertions read the requests the server recorded.
 */
package com.transsion.tvui.fragment

import android.graphics.drawable.GradientDrawable
import android.view.KeyEvent.KEYCODE_DPAD_CENTER
import android.view.KeyEvent.KEYCODE_DPAD_DOWN
import android.view.KeyEvent.KEYCODE_DPAD_RIGHT
import android.view.KeyEvent.KEYCODE_DPAD_UP
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.binding.ContentListBinding
import app.home.ChipAdapter
import com.transsion.subroom.activity.MainActivity
import com.transsion.tvui.R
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
class ContentListFragmentTest {
    /**
     * Path of the grid's listing request; request counts and the last recorded query are read
     * against it.
     */
    private val list = "/wefeed-tv-bff/filter/list"
    /**
     * Titles the grid shows while the Crime genre is chosen; the chip test expects them after the
     * first click and again after the retry.
     */
    private val crime = listOf("Harbor Street", "Detective Ward", "Harbor Street (French)")

    @Before
    fun setUp() {
        // Only reads the server property and discards the value, so whatever that access sets up
        // happens before each test's activity is built.
        TestServer.server
    }

    /** Starts the app and moves right to the TV Shows tab, once its grid is laid out. */
    private fun openTvShows(): Pair<MainActivity, ContentListFragment> {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Waits for all four tabs before pressing Right, so the key moves between tabs that exist.
        waitUntil { activity.binding.tabRow.childCount == 4 }
        activity.press(KEYCODE_DPAD_RIGHT)
        // single fails the test unless exactly one ContentListFragment is not hidden after the
        // move.
        val page = activity.supportFragmentManager.fragments.filterIsInstance<ContentListFragment>().single { !it.isHidden }
        assertEquals("TV Shows", page.title)
        // Needs both laid-out cards and isRecyclerReady before a test may read or focus grid
        // children.
        waitUntil { page.binding!!.contentGridRecycler.childCount > 0 && page.isRecyclerReady() }
        return activity to page
    }

    /**
     * currentList is the list last submitted to the row's adapter, holding each chip's name and
     * selected flag.
     */
    private fun chips(row: RecyclerView) = (row.adapter as ChipAdapter).currentList

    /**
     * Only a chip with a laid-out view holder can be clicked; the !! fails the test when the named
     * chip has none.
     */
    private fun click(row: RecyclerView, name: String) =
        row.findViewHolderForAdapterPosition(chips(row).indexOfFirst { it.name == name })!!.itemView.performClick()

    /**
     * Covers only the cards laid out as children, not every item in the adapter.
     */
    private fun ContentListBinding.titles() = (0 until contentGridRecycler.childCount)
        .map { contentGridRecycler.getChildAt(it).contentDescription.toString() }

    /**
     * Returns null while the state page is hidden, even if a state fragment is still attached.
     */
    private fun ContentListFragment.stateTag(): String? =
        childFragmentManager.findFragmentById(R.id.contentStateHost)?.tag?.takeIf { isStateVisible() }

    @Test
    fun opensWithTheTabsFiltersFirstOptionsSelectedAndPagesTheGridUntilTheServerHasNoMore() {
        // Pages 1 and 2 answer 24 items with hasMore true and page 3 answers 5 with hasMore false,
        // so the grid grows 24, 48, 53.
        val pageOf = StubServer.Handler { r ->
            val page = r.needNum("page")
            mapOf("items" to (1..if (page < 3) 24 else 5).map { mapOf("subjectId" to "t$page-$it", "title" to "T $page-$it") },
                "pager" to mapOf("hasMore" to (page < 3)))
        }
        TestServer.withRoute("GET", list, pageOf) {
            // Requests made before this test are dropped at the end, so only this test's listing
            // calls are compared.
            val before = TestServer.server.received(list).size
            val b = openTvShows().second.binding!!
            assertEquals("TV", TestServer.server.received("/wefeed-tv-bff/filter/items").last().q("tab"))
            assertEquals("All Action Adventure Comedy Crime Documentary Drama Family Mystery Sci-Fi",
                chips(b.genreFilterRecycler).joinToString(" ") { it.name })
            assertEquals(listOf("Popular", "Newest", "Top Rated"), chips(b.sortFilterRecycler).map { it.name })
            // In each of the four rows only index 0, the first option, starts selected.
            listOf(b.genreFilterRecycler, b.countryFilterRecycler, b.yearFilterRecycler, b.sortFilterRecycler).forEach {
                assertEquals(listOf(0), chips(it).indices.filter { i -> chips(it)[i].selected })
            }
            val grid = b.contentGridRecycler
            // Focusing the last card of each loaded page asks for the next page. The second 53
            // checks that focusing the end after hasMore false adds nothing.
            for (count in listOf(24, 48, 53, 53)) {
                waitUntil { grid.adapter!!.itemCount == count && grid.childCount == count }
                grid.getChildAt(count - 1).requestFocus()
            }
            val asked = TestServer.server.received(list).drop(before)
            assertEquals(listOf("1", "2", "3"), asked.map { it.q("page") })
            // The set holds a single entry only when every page request carried channelId 2,
            // perPage 24 and sort hot.
            assertEquals(setOf(listOf("2", "24", "hot")), asked.map { listOf(it.q("channelId"), it.q("perPage"), it.q("sort")) }.toSet())
        }
    }

    @Test
    fun aChipReloadsTheGridFromPageOneAndLoadingEmptyAndErrorShowInTheStateHostWithRetry() {
        val (_, page) = openTvShows()
        val b = page.binding!!
        click(b.genreFilterRecycler, "Crime")
        waitUntil { b.titles() == crime }
        // A chip click reloads from page 1 with the chosen genre in the query.
        assertEquals(listOf("Crime", "1"), TestServer.server.received(list).last().let { listOf(it.q("genre"), it.q("page")) })
        assertEquals("Crime", chips(b.genreFilterRecycler).single { it.selected }.name)

        // An empty items list shows the empty state page.
        TestServer.withRoute("GET", list, { mapOf("items" to emptyList<Any>()) }) {
            click(b.countryFilterRecycler, "Spain")
            waitUntil { page.stateTag() == "base_state_empty" }
        }
        // The 300 ms sleep keeps the request open long enough for the loading tag to be seen
        // before the 500 answer turns it into the network error page.
        TestServer.withRoute("GET", list, { Thread.sleep(300); throw StubServer.Fail(500, "down") }) {
            click(b.countryFilterRecycler, "All")
            waitUntil { page.stateTag() == "base_state_loading" }
            waitUntil { page.stateTag() == "base_state_network" }
        }
        // The original route is back by now, so the retry reloads with genre Crime and country All
        // and gets the Crime titles again.
        b.contentStateHost.findViewById<View>(com.transsion.baseui.R.id.retryAction).performClick()
        waitUntil { b.titles() == crime }
        assertFalse(b.contentStateHost.isShown)
    }

    @Test
    fun dpadMovesFromTheTabToTheRowsAndGridDownToTheBottomActionsThatScrollBackAndSearch() {
        val (activity, page) = openTvShows()
        val b = page.binding!!
        // Down leaves the tab for the first chip row; the four Rights stay inside the genre row.
        activity.press(KEYCODE_DPAD_DOWN, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_RIGHT)
        assertTrue(b.genreFilterRecycler.hasFocus())
        activity.press(KEYCODE_DPAD_UP)
        // Up from the genre row goes back to the TV Shows tab, child 1 of the tab row.
        assertTrue(activity.binding.tabRow.getChildAt(1).isFocused)
        activity.press(KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN)
        assertTrue(b.sortFilterRecycler.hasFocus())
        // The second Down lands on grid adapter position 6.
        activity.press(KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN)
        assertEquals(6, b.contentGridRecycler.getChildAdapterPosition(b.contentGridRecycler.focusedChild))
        activity.press(KEYCODE_DPAD_DOWN)
        // Down from the grid reaches the back-to-top action, which scrolls the page and gives the
        // top gradient a GradientDrawable background.
        assertTrue(b.contentBottomActions.backTopView.isFocused)
        assertTrue(b.contentScrollView.scrollY > 0)
        assertTrue(activity.binding.topGradientView.background is GradientDrawable)

        // Center on back-to-top scrolls to 0 and hands focus to the first genre chip.
        activity.press(KEYCODE_DPAD_CENTER)
        assertEquals(0, b.contentScrollView.scrollY)
        assertTrue(b.genreFilterRecycler.getChildAt(0).isFocused)
        b.contentBottomActions.searchView.performClick()
        assertEquals("/tv/search", startedRoute()?.first)
    }

    @Test
    fun aCardOpensItsSubjectsDetailPage() {
        // In the stub data the second card is subject s204, which goes into the detail route's
        // subjectId extra.
        openTvShows().second.binding!!.contentGridRecycler.getChildAt(1).performClick()
        assertEquals("/tv/detail" to "s204", startedRoute()?.let { it.first to it.second?.getString("subjectId") })
    }
}
