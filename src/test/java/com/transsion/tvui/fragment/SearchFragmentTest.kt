/*
 * Tests open search from the main activity, pressing the search button beside the Home tab, then
 * build SearchActivity from the started intent and check the key grid, hot word column, tabs,
 * result grid and result state host. setUp clears SearchWarmMemoryCache's rank data so every
 * opening requests rank again. later advances the main looper clock past debounces and delays,
 * then waits for answers; other helpers read hot word and card texts, map a character to its key,
 * and list the recorded result queries as maps. Tests swap a route with TestServer.withRoute or
 * keep its answers back with TestServer.held.
 */
package com.transsion.tvui.fragment

import android.content.Intent
import android.os.Looper
import android.view.KeyEvent.KEYCODE_BACK
import android.view.KeyEvent.KEYCODE_DPAD_CENTER
import android.view.KeyEvent.KEYCODE_DPAD_DOWN
import android.view.KeyEvent.KEYCODE_DPAD_LEFT
import android.view.KeyEvent.KEYCODE_DPAD_RIGHT
import android.view.KeyEvent.KEYCODE_DPAD_UP
import android.view.View
import android.widget.TextView
import com.transsion.subroom.activity.MainActivity
import com.transsion.tvui.R
import com.transsion.tvui.activity.SearchActivity
import com.transsion.tvui.viewmodel.SearchWarmMemoryCache
import databinding.SearchBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import stubserver.StubServer
import stubserver.TestServer
import testsupport.press
import testsupport.startedRoute
import testsupport.waitUntil
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-xhdpi")
class SearchFragmentTest {
    /**
     * Shared prefix of the result, rank, everyone and suggest routes.
     */
    private val api = "/wefeed-tv-bff/search/"

    @Before
    fun setUp() {
        // Only reads the server property and discards the value, so whatever that access sets up
        // happens before each test's activity is built.
        TestServer.server
        // The rank cache lives as long as the process; each test starts without it.
        SearchWarmMemoryCache::class.java.getDeclaredField("cachedRankData").apply { isAccessible = true }.set(SearchWarmMemoryCache, null)
    }

    /**
     * Opens search as the app does (the search button before the Home tab, left of it or, right to
     * left, right of it) and waits until the page settled.
     */
    private fun openSearch(
        toSearch: Int = KEYCODE_DPAD_LEFT,
        ready: SearchBinding.() -> Boolean = { searchResultRecycler.childCount > 0 },
    ): Pair<SearchActivity, SearchFragment> {
        // Waits for all four tabs so the key presses land on the tab row.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitUntil { main.binding.tabRow.childCount == 4 }
        // The chosen direction moves to the search button and Center starts SearchActivity.
        main.press(toSearch, KEYCODE_DPAD_CENTER)
        val intent: Intent = shadowOf(main.application).nextStartedActivity
        // The intent that the click started builds SearchActivity.
        val activity = Robolectric.buildActivity(SearchActivity::class.java, intent).setup().get()
        val page = activity.currentFragment()!!
        // By default the page counts as settled once result cards are laid out; tests that expect
        // a state page or held answers pass their own check.
        waitUntil { page.binding!!.ready() }
        return activity to page
    }

    /** Lets [ms] of the page's clock pass (debounces, hover delay), then the answers arrive. */
    private fun later(ms: Long = 600, until: () -> Boolean = { true }) {
        // idleFor runs every delayed task that falls due within ms, such as the typing debounce,
        // before waitUntil waits on the condition.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
        waitUntil(condition = until)
    }

    private val SearchBinding.keyword get() = searchInputEditText.text.toString()
    private fun SearchBinding.texts(list: androidx.recyclerview.widget.RecyclerView) =
        (0 until list.childCount).map { (list.getChildAt(it) as? TextView)?.text?.toString() ?: list.getChildAt(it).findViewById<TextView>(R.id.posterCardTitle).text.toString() }
    private val SearchBinding.hotWords get() = texts(hotWordRecycler)
    private val SearchBinding.results get() = texts(searchResultRecycler)
    /**
     * Keys a to z sit at 0 to 25, digits 0 to 9 at 26 to 35 and space at 36, matching the 37 keys
     * counted below. For example '7' gives 26 + 7 = 33.
     */
    private fun SearchBinding.key(char: Char) = searchKeyboardRecycler.getChildAt(if (char == ' ') 36 else if (char.isDigit()) 26 + (char - '0') else char - 'a')
    private fun SearchFragment.stateTag() = childFragmentManager.findFragmentById(R.id.resultStateHost)?.tag?.takeIf { isStateVisible() }
    /**
     * Each recorded result request becomes its query map, oldest first.
     */
    private fun searches() = TestServer.server.received(api + "result").map { it.query() }

    @Test
    fun opensOnTheKeyboardWithHotWordsAndTabsAndSearchesTheFirstHotWordFallingBackToEveryoneSearch() {
        val (activity, page) = openSearch()
        val b = page.binding!!
        // Focus starts on the key a.
        assertEquals("a", (activity.currentFocus as TextView).text)
        assertEquals(37, b.searchKeyboardRecycler.adapter!!.itemCount)
        val hot = listOf("Harbor Street", "Beyond the Red Dunes", "The Silent Harbor", "Northern Lights Station", "Midnight Courier", "The Quiet Academy")
        assertEquals(hot, b.hotWords)
        assertEquals(listOf("All", "Movies", "TV Shows"), listOf(b.tabAll, b.tabMovie, b.tabTvShow).map { it.text.toString() })
        val first = b.hotWords[0]
        // On opening, the first hot word is searched at page 1 with subjectType 0, the All tab.
        assertEquals(mapOf("keyword" to first, "page" to "1", "subjectType" to "0"), searches().last().filterKeys { it in setOf("keyword", "page", "subjectType") })
        assertTrue(b.results.all { first.lowercase() in it.lowercase() })
        // The hot word is searched without being written into the field.
        assertEquals("", b.keyword)

        // Counts everyone requests before the fallback page opens.
        val everyone = TestServer.server.received(api + "everyone").size
        val noEveryone = StubServer.Handler { mapOf("hot" to listOf("x"), "everyoneSearch" to emptyList<Any>(), "tabs" to listOf(mapOf("subjectType" to 0, "name" to "All"))) }
        // Clearing the cache again makes the second page request rank, where the swapped handler
        // answers.
        setUp()
        TestServer.withRoute("GET", api + "rank", noEveryone) {
            val fallback = openSearch().second.binding!!
            // An empty everyoneSearch list costs one extra everyone request, whose words become
            // the hot words.
            assertEquals(everyone + 1, TestServer.server.received(api + "everyone").size)
            assertEquals(hot, fallback.hotWords)
            // Rank answered only the All tab, so the Movies and TV Shows tabs are gone.
            assertEquals(listOf(View.VISIBLE, View.GONE, View.GONE), listOf(fallback.tabAll, fallback.tabMovie, fallback.tabTvShow).map { it.visibility })
        }
    }

    @Test
    fun typingOnTheKeyboardBuildsTheKeywordAndAfterThePauseShowsSuggestionsAndResults() {
        val (activity, page) = openSearch()
        val b = page.binding!!
        // These two press sequences type the three letters of har on the key grid.
        activity.press(KEYCODE_DPAD_DOWN, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_CENTER, KEYCODE_DPAD_UP, KEYCODE_DPAD_LEFT, KEYCODE_DPAD_CENTER)
        activity.press(KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_CENTER)
        assertEquals("har", b.keyword)
        // Loading shows at once, before the typing pause runs out.
        assertEquals("base_state_loading", page.stateTag())
        // After the pause the first hot word slot shows the typed keyword, followed by the
        // suggestions.
        later { b.hotWords.firstOrNull() == "har" && b.searchResultRecycler.childCount > 0 }
        assertEquals(setOf("Harbor Street", "Harbor Street (French)", "harbor", "The Silent Harbor", "The Silent Harbor (Spanish)"), b.hotWords.drop(1).toSet())
        assertEquals("har", searches().last()["keyword"])
        assertEquals(setOf("Harbor Street", "Harbor Street (French)", "The Silent Harbor", "The Silent Harbor (Spanish)"), b.results.toSet())

        // Delete drops the last character, Clear empties the field and the hot words come back.
        b.actionDelete.performClick()
        // Delete removes one character, har to ha.
        assertEquals("ha", b.keyword)
        b.actionClear.performClick()
        later { b.hotWords.size == 6 && b.searchResultRecycler.childCount > 0 }
        assertEquals("", b.keyword)
        // With the field empty, the first hot word is searched again.
        assertEquals("Harbor Street", searches().last()["keyword"])
        // Delete on an empty field leaves it empty.
        b.actionDelete.performClick()
        assertEquals("", b.keyword)

        // At most 40 characters, whether typed on the keyboard (space and digits too) or put into the field.
        b.key(' ').performClick()
        b.key('7').performClick()
        repeat(45) { b.key('z').performClick() }
        // Space and 7 take 2 characters, so only 38 of the 45 z presses fit within 40.
        assertEquals(" 7" + "z".repeat(38), b.keyword)
        b.searchInputEditText.setText("q".repeat(45))
        // Text put into the field is cut to 40 characters as well.
        assertEquals("q".repeat(40), b.keyword)
        b.searchInputEditText.setText("robot")
        assertEquals("robot", b.keyword)
        later { b.results == listOf("Robot Garden") }
    }

    @Test
    fun hotWordsPreviewOnFocusAndSubmitOnClickAndTabsKeepTheirResultsUntilTheKeywordChanges() {
        val (activity, page) = openSearch()
        val b = page.binding!!
        // Right from the keyboard's last column slides the keyboard out and focuses the first hot word.
        activity.press(KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_RIGHT)
        later(300)
        // The keyboard panel moves left off screen, the result panel sits at 0 and the back icon
        // shows.
        assertTrue(b.keyboardPanel.translationX < 0f && b.resultPanel.translationX == 0f && b.searchBackIcon.isShown)
        val (first, second) = b.hotWords
        assertEquals(first, (activity.currentFocus as TextView).text)
        // Down focuses the second hot word, which previews its results.
        activity.press(KEYCODE_DPAD_DOWN)
        // The previewed word's results come in while it keeps its focus.
        later { searches().last()["keyword"] == second && page.stateTag() == null }
        assertEquals(second, (activity.currentFocus as TextView).text)
        // Up then Center submits the first word.
        activity.press(KEYCODE_DPAD_UP, KEYCODE_DPAD_CENTER)
        waitUntil { searches().last()["keyword"] == first && page.stateTag() == null }

        // Right moves on to the selected tab; focusing a tab selects it, and each tab's result is kept.
        activity.press(KEYCODE_DPAD_RIGHT)
        assertTrue(b.tabAll.isFocused)
        val count = searches().size
        // Focusing the Movies tab searches with subjectType 1, and TV Shows with 2.
        activity.press(KEYCODE_DPAD_RIGHT)
        waitUntil { searches().size == count + 1 && page.stateTag() != "base_state_loading" }
        assertEquals(first to "1", searches().last().let { it["keyword"] to it["subjectType"] })
        activity.press(KEYCODE_DPAD_RIGHT)
        waitUntil { searches().size == count + 2 && b.results.isNotEmpty() }
        assertEquals("2", searches().last()["subjectType"])
        val tvShows = b.results
        // Walking back over the tabs and returning sends nothing new, since each tab keeps its
        // result until the keyword changes.
        activity.press(KEYCODE_DPAD_LEFT, KEYCODE_DPAD_LEFT, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_RIGHT)
        waitUntil { b.tabTvShow.isFocused && b.results == tvShows }
        assertEquals(count + 2, searches().size)
        // A new keyword searches again on the tab still selected, TV Shows, type 2.
        page.onHotWordClick("robot", 0)
        waitUntil { searches().size == count + 3 }
        assertEquals("robot" to "2", searches().last().let { it["keyword"] to it["subjectType"] })
    }

    @Test
    fun aWordThatNewSuggestionsMoveReportsItsNewPositionWhenClicked() {
        // For the keyword h the handler answers Alpha, Beta, Gamma; for any other keyword it
        // answers New, Alpha, Beta.
        val words = StubServer.Handler { r ->
            mapOf("items" to (if (r.need("keyword") == "h") listOf("Alpha", "Beta", "Gamma") else listOf("New", "Alpha", "Beta")).map { mapOf("word" to it) })
        }
        TestServer.withRoute("GET", api + "suggest", words) {
            val b = openSearch().second.binding!!
            b.key('h').performClick()
            later { b.hotWords == listOf("h", "Alpha", "Beta", "Gamma") }
            b.key('a').performClick()
            // The same number of words, so the edge words stay where they were and only the diff moves "Alpha".
            later { b.hotWords == listOf("ha", "New", "Alpha", "Beta") && b.hotWordRecycler.findViewHolderForAdapterPosition(2) != null }
            b.hotWordRecycler.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
            // The click reports Alpha at its new position 2, not the position 1 it had before.
            assertTrue(ShadowLog.getLogsForTag("SearchReporter").last().msg.startsWith("click content=Alpha type=search_word pos=2 "))
        }
    }

    @Test
    fun aLoadingPreviewCancelledByTheNextHotWordStopsLoadingWhenFocusGoesBackToTheKeyboard() {
        val (activity, page) = openSearch()
        activity.press(KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_RIGHT)
        later(300)
        // Result answers are kept back inside this block, so the preview stays loading.
        TestServer.held("GET", api + "result") {
            activity.press(KEYCODE_DPAD_DOWN)
            later { page.stateTag() == "base_state_loading" }
            activity.press(KEYCODE_DPAD_UP, KEYCODE_DPAD_LEFT)
            later()
            // Returning to the keyboard ends the preview's loading state even though its answer
            // never came.
            assertTrue(page.binding!!.searchKeyboardRecycler.hasFocus())
            assertNotEquals("base_state_loading", page.stateTag())
        }
    }

    @Test
    fun theGridLoadsTheNextPageAsItScrollsToTheEnd() {
        // Pages 1 and 2 answer as many items as perPage asks for and page 3 answers 5.
        val pages = StubServer.Handler { r ->
            val page = r.needNum("page")
            val size = if (page < 3) r.needNum("perPage") else 5
            mapOf("items" to (0 until size).map { mapOf("subjectId" to "p$page-$it", "title" to "Title $page-$it") })
        }
        TestServer.withRoute("GET", api + "result", pages) {
            val (_, page) = openSearch()
            val b = page.binding!!
            // Page 1 gives 50 cards, so perPage here is 50.
            assertEquals(50, b.searchResultRecycler.adapter!!.itemCount)
            // Scrolling to the content's end asks for the next page: 100, then 105, and the
            // repeated 105 shows no fourth request after a short page.
            for (expected in listOf(100, 105, 105)) {
                b.searchResultScroll.scrollTo(0, b.searchScrollContent.height)
                later(100) { b.searchResultRecycler.adapter!!.itemCount == expected }
            }
            assertEquals(listOf("1", "2", "3"), searches().takeLast(3).map { it["page"] })
        }
    }

    @Test
    fun loadingEmptyAndNetworkErrorStatesShowInTheResultHostAndRetrySearchesAgain() {
        // No answer (HTTP 404) is a network error; it comes once the loading state was seen.
        val answer = CountDownLatch(1)
        // The handler answers nothing until the latch opens, at most 10 s.
        val failing = StubServer.Handler { answer.await(10, TimeUnit.SECONDS); null }
        val (activity, page) = TestServer.withRoute("GET", api + "result", failing) {
            // ready returns true at once, so the loading state can be awaited here.
            openSearch(ready = { true }).also { (_, page) ->
                waitUntil { page.stateTag() == "base_state_loading" }
                // The answer is let through only after loading was seen.
                answer.countDown()
                waitUntil { page.stateTag() == "base_state_network" }
            }
        }
        val b = page.binding!!
        assertFalse(b.searchResultRecycler.isShown)
        // Down from a tab reaches the retry button, which searches again.
        b.tabAll.requestFocus()
        // Down from the tab reaches retry and Center presses it; focus goes back to the tab
        // afterwards.
        activity.press(KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER)
        waitUntil { page.stateTag() == null && b.searchResultRecycler.childCount > 0 }
        assertTrue(b.tabAll.isFocused)

        // A keyword with no matches shows the empty state.
        page.onHotWordClick("nothing like it", 0)
        waitUntil { page.stateTag() == "base_state_empty" }
    }

    @Test
    fun dpadAndBackMoveBetweenKeyboardSuggestionsAndResultsAndBackLeavesFromTheKeyboard() {
        val (activity, page) = openSearch()
        val b = page.binding!!
        // Forward from Delete slides the keyboard out; right again enters the tabs, down the grid.
        b.actionDelete.requestFocus()
        // Right from Delete leaves the keyboard for the hot words.
        activity.press(KEYCODE_DPAD_RIGHT)
        assertTrue(b.hotWordRecycler.hasFocus())
        // Right enters the tabs and Down enters the grid.
        activity.press(KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_DOWN)
        val firstCard = b.searchResultRecycler.getChildAt(0)
        assertTrue(firstCard.isFocused)
        // Right moves within the grid; Up returns to the All tab.
        activity.press(KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_UP)
        assertTrue(b.tabAll.isFocused)
        // Back from the grid returns to the tab instead of leaving.
        activity.press(KEYCODE_DPAD_DOWN, KEYCODE_BACK)
        assertTrue(b.tabAll.isFocused)
        // Back from a tab brings the keyboard back into view and focus, and the activity keeps
        // running.
        activity.press(KEYCODE_BACK)
        later(300)
        assertTrue(b.searchKeyboardRecycler.hasFocus() && b.keyboardPanel.translationX == 0f)
        assertFalse(activity.isFinishing)
        // From a hot word, left goes back to the keyboard too.
        activity.press(KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_RIGHT)
        assertTrue(b.hotWordRecycler.hasFocus())
        activity.press(KEYCODE_DPAD_LEFT)
        assertTrue(b.searchKeyboardRecycler.hasFocus())
        // Back with focus on the keyboard finishes the activity.
        activity.press(KEYCODE_BACK)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aResultOpensItsDetailPageAndClicksAndExposuresAreReported() {
        val (_, page) = openSearch()
        val b = page.binding!!
        later(500)
        // 500 ms lets the shown cards be reported as exposures, including position 0.
        val exposures = ShadowLog.getLogsForTag("SearchReporter").map { it.msg }
        assertTrue(exposures.any { it.startsWith("exposure ") && "pos=0" in it })
        b.searchResultRecycler.getChildAt(0).performClick()
        val (route, extras) = startedRoute()!!
        assertEquals("/tv/detail", route)
        assertTrue(extras!!.getString("subjectId")!!.isNotBlank())
        // The click log names the opened subject, type content and position 0.
        assertTrue(ShadowLog.getLogsForTag("SearchReporter").last().msg.startsWith("click content=${extras.getString("subjectId")} type=content pos=0"))
    }

    @Test
    @Config(qualifiers = "ar-w960dp-h540dp-xhdpi")
    fun inArabicTheSearchButtonRightOfHomeOpensTheMirroredPageWhoseKeysAndBackRunRightToLeft() {
        // The keyboard is laid out before the tabs arrive; its edge still leads to them.
        val (activity, page) = TestServer.held("GET", api + "rank") { release ->
            openSearch(toSearch = KEYCODE_DPAD_RIGHT, ready = { searchKeyboardRecycler.childCount > 0 }).also { (_, page) ->
                release()
                // After release the tabs and results arrive.
                waitUntil { page.binding!!.searchResultRecycler.childCount > 0 }
            }
        }
        val b = page.binding!!
        // The Arabic locale mirrors the result panel to right to left.
        assertEquals(View.LAYOUT_DIRECTION_RTL, b.resultPanel.layoutDirection)
        // The keyboard sits at the right edge; focus starts on its outer column and its exit is the left.
        assertEquals("f", (activity.currentFocus as TextView).text)
        // The keyboard sits right of the hot words, and the result panel starts moved off screen.
        assertTrue(b.keyboardPanel.left > b.hotWordRecycler.left && b.resultPanel.translationX < 0f)
        // Left walks the keys to the first tab and on along the tabs; right walks back to Delete.
        activity.press(KEYCODE_DPAD_LEFT, KEYCODE_DPAD_LEFT, KEYCODE_DPAD_LEFT, KEYCODE_DPAD_LEFT, KEYCODE_DPAD_LEFT, KEYCODE_DPAD_LEFT, KEYCODE_DPAD_LEFT)
        assertTrue(b.tabMovie.isFocused)
        // Two Rights go back across the tabs and onto Delete.
        activity.press(KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_RIGHT)
        assertTrue(b.actionDelete.isFocused)
        // Left from Delete slides the keyboard out to the right onto the first hot word; BACK brings it back.
        activity.press(KEYCODE_DPAD_LEFT)
        later(300)
        assertEquals(b.hotWords[0], (activity.currentFocus as TextView).text)
        // Moving out to the right gives the keyboard a positive translation; the result panel
        // returns to 0.
        assertTrue(b.keyboardPanel.translationX > 0f && b.resultPanel.translationX == 0f)
        activity.press(KEYCODE_BACK)
        later(300)
        // Back brings the keyboard in and focus back to f.
        assertEquals("f", (activity.currentFocus as TextView).text)
        assertTrue(b.keyboardPanel.translationX == 0f && !activity.isFinishing)
        // A second Back, from the keyboard, finishes the activity.
        activity.press(KEYCODE_BACK)
        assertTrue(activity.isFinishing)
    }
}
