/*
 * Robolectric tests for the detail and player page. Each one opens the page through the /tv/detail
 * route with a subject id and works against the stub server's data. open waits until both
 * subjectInfo and playInfo hold DataState.Success. The page, vm and ui extensions reach the
 * fragment, its view model and its binding. received filters the server's subject requests by the
 * subjectId query parameter, which is how the tests see the season and episode sent to play-info
 * and the pages asked of resource. History seeded through ServiceLocator decides where playback
 * starts.
 */
package com.transsion.tvui.activity

import android.app.Application
import android.view.KeyEvent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.therouter.TheRouter
import com.transsion.subroom.activity.MainActivity
import com.transsion.tvdata.db.HistoryEntity
import com.transsion.tvui.fragment.DetailFragment
import com.transsion.tvui.viewmodel.DetailPlayerViewModel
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import state.DataState
import stubserver.StubServer
import stubserver.TestServer
import testsupport.waitUntil

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-xhdpi")
class DetailPlayerActivityTest {
    private val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun startServer() {
        TestServer.server
    }

    /** Opens the page the way every card does: the /tv/detail route with the subject id. */
    private fun open(subjectId: String): DetailPlayerActivity {
        // The route records a start intent instead of launching, so the activity is built from
        // that intent.
        TheRouter.build("/tv/detail").withString("subjectId", subjectId).navigation(app)
        val intent = shadowOf(app).nextStartedActivity
        val activity = Robolectric.buildActivity(DetailPlayerActivity::class.java, intent).setup().get()
        waitUntil { activity.vm.subjectInfo.value is DataState.Success && activity.vm.playInfo.value is DataState.Success }
        return activity
    }

    /**
     * detailFragment()!! fails the test if the page has no detail fragment attached.
     */
    private val DetailPlayerActivity.page: DetailFragment get() = detailFragment()!!
    private val DetailPlayerActivity.vm: DetailPlayerViewModel get() = page.playerViewModel
    private val DetailPlayerActivity.ui get() = page.binding!!

    /**
     * Waits for the layout to settle, then reads each row's label from the first of the season,
     * episode or title views found, adding "*" when the row is activated, e.g. "Season 1*".
     */
    private fun RecyclerView.texts(): List<String> {
        waitUntil { !isLayoutRequested }
        return (0 until childCount).map { i ->
            val item = getChildAt(i)
            (item.findViewById<TextView>(com.transsion.tvui.R.id.tvSeasonLabel)
                ?: item.findViewById(com.transsion.tvui.R.id.tvEpisodeNum)
                ?: item.findViewById(com.transsion.tvui.R.id.tvTitle)).text.toString() + if (item.isActivated) "*" else ""
        }
    }

    private fun RecyclerView.click(text: String) {
        // Matches ignoring the "*" marker, so an item is found whether or not it is the current
        // one.
        val index = texts().indexOfFirst { it.removeSuffix("*") == text }
        getChildAt(index).performClick()
    }

    /**
     * Requests under /wefeed-tv-bff/subject/ for one path and one subject; q reads a query
     * parameter.
     */
    private fun received(path: String, subjectId: String): List<StubServer.Received> =
        TestServer.server.received("/wefeed-tv-bff/subject/$path").filter { it.q("subjectId") == subjectId }

    private fun history(subjectId: String, se: Int, ep: Int, progress: Long) = runBlocking {
        // The constructor takes the episode before the season, so ep and se are passed in that
        // order. All other fields are fixed, and the title language fields are "en".
        ServiceLocator.provideHistoryRepository().saveHistory(
            HistoryEntity(subjectId, null, ep, se, progress, "t", "c", "c", 1, 2_700_000, 2, 12, null, "s201_2_3_720_en", "en")
        )
    }

    @Test
    fun seriesShowsItsDetailSeasonsEpisodesRecommendationsAndDubsAndPlaysTheFirstEpisode() {
        val activity = open("s201")
        val ui = activity.ui
        assertEquals("Harbor Street", ui.tvTitle.text.toString())
        assertEquals(listOf("8.2", "2020", "Crime,Drama"), listOf(ui.tvRating, ui.tvYear, ui.tvGenre).map { it.text.toString() })
        // ivVideoType is activated for a series; the movie test expects it off.
        assertTrue(ui.ivVideoType.isActivated)
        assertEquals("3 Seasons", ui.tvSeasonsCount.text.toString())
        assertEquals(listOf("Season 1*", "Season 2", "Season 3"), ui.rvSeasons.texts())
        assertEquals(listOf("E1*", "E2", "E3", "E4"), ui.rvEpisodes.texts())
        waitUntil { ui.rvRecommend.texts().isNotEmpty() }
        val rec = (activity.vm.detailRec.value as DataState.Success).data.items!!.map { it.title }
        // Only as many recommendations as there are child views are compared, in the view model's
        // order.
        assertEquals(rec.take(ui.rvRecommend.childCount), ui.rvRecommend.texts())
        val dubs = (activity.vm.dubInfo.value as DataState.Success).data.items!!.map { it.subjectId }
        assertEquals(listOf("s209"), dubs)
        assertTrue(activity.ui.btnPlayFullScreen.isFocused)

        // The play button hands the current season, episode and resume point on.
        val before = received("play-info", "s201").size
        // The play button sends a new play-info request; the baseline above separates it from the
        // request made when the page opened.
        ui.btnPlayFullScreen.performClick()
        waitUntil { received("play-info", "s201").size > before }
        val asked = received("play-info", "s201").last()
        assertEquals(listOf("1", "1"), listOf(asked.q("se"), asked.q("ep")))
    }

    @Test
    fun choosingASeasonPagesInItsEpisodesAndChoosingAnEpisodeMakesItCurrent() {
        // Seasons without their episode lists: the episodes come page by page from /subject/resource.
        TestServer.withRoute("GET", "/wefeed-tv-bff/subject/season-info", {
            // Gives seasons 1, 2 and 3 with 4, 5 and 3 episodes, so picking Season 2 is expected
            // to show five episodes.
            mapOf("seasons" to listOf(1 to 4, 2 to 5, 3 to 3).map { (se, eps) -> mapOf("se" to se, "maxEp" to eps) })
        }) {
            val activity = open("s201")
            val ui = activity.ui
            assertEquals(listOf("E1*", "E2", "E3", "E4"), ui.rvEpisodes.texts())
            ui.rvSeasons.click("Season 2")
            waitUntil { ui.rvEpisodes.texts().size == 5 }
            assertEquals(listOf("Season 1", "Season 2*", "Season 3"), ui.rvSeasons.texts())
            // The episodes of Season 2 come from resource page 1 for se=2.
            assertTrue(received("resource", "s201").any { it.q("se") == "2" && it.q("page") == "1" })
            ui.rvEpisodes.click("E3")
            waitUntil { activity.vm.currentEpisode.value == 3 }
            assertEquals(listOf("E1", "E2", "E3*", "E4", "E5"), ui.rvEpisodes.texts())
            assertEquals(2, activity.vm.currentSeason.value)
            // Choosing an episode also fetches the next season's first page ahead of time.
            waitUntil { received("resource", "s201").any { it.q("se") == "3" } }
        }
    }

    @Test
    fun theFirstEpisodeShownIsTheOneTheHistorySaysCorrectedIntoTheSeason() {
        // A saved position of season 2, episode 3, at 600000 makes the page open on Season 2 and
        // E3 and ask play-info for se=2 and ep=3.
        history("s201", 2, 3, 600_000)
        val activity = open("s201")
        assertEquals(listOf("Season 1", "Season 2*", "Season 3"), activity.ui.rvSeasons.texts())
        assertEquals(listOf("E1", "E2", "E3*", "E4", "E5"), activity.ui.rvEpisodes.texts())
        assertEquals(600_000L, activity.vm.resumePositionState.value)
        val asked = received("play-info", "s201").last()
        assertEquals(listOf("2", "3"), listOf(asked.q("se"), asked.q("ep")))

        // An episode past the end of its season resumes at the season's last one.
        history("s205", 1, 9, 1_000)
        // Season 1 of s205 lists three episodes here, so the saved episode 9 becomes E3.
        assertEquals(listOf("E1", "E2", "E3*"), open("s205").ui.rvEpisodes.texts())
    }

    @Test
    fun aMovieHasNoEpisodeListAndPlaysAsSeasonAndEpisodeZero() {
        val activity = open("m101")
        assertEquals("The Silent Harbor", activity.ui.tvTitle.text.toString())
        assertFalse(activity.ui.ivVideoType.isActivated)
        assertFalse(activity.ui.rvEpisodes.isShown || activity.ui.rvSeasons.isShown)
        val asked = received("play-info", "m101").last()
        // A movie asks play-info with se=0 and ep=0.
        assertEquals(listOf("0", "0"), listOf(asked.q("se"), asked.q("ep")))
    }

    @Test
    fun addToMyListAddsOrRemovesTheSubjectAndSaysWhich() {
        val activity = open("m101")
        val ui = activity.ui
        val collections = ServiceLocator.provideCollectionRepository()
        // Waits until the saved state for m101 has loaded, so the button label is not read from a
        // default value.
        waitUntil { activity.vm.collection.value.subjectId == "m101" }
        assertEquals("Add to My List", ui.tvCollection.text.toString())
        ui.btnCollection.performClick()
        // Adding shows a prompt with its exit button focused and writes m101 to the collection
        // repository.
        waitUntil { ui.addedDialogContainer.isShown }
        assertTrue(ui.btnExitExit.isFocused)
        assertEquals(listOf("m101"), runBlocking { collections.getCollections() }.map { it.subjectId })
        assertEquals("Remove from My List", ui.tvCollection.text.toString())
        // BACK closes the prompt before it leaves the page.
        activity.onBackPressed()
        // BACK closes the prompt without finishing the page.
        assertFalse(ui.addedDialogContainer.isShown || activity.isFinishing)

        // The button follows the saved state when the page opens again.
        val again = open("m101")
        // A second page for the same subject reads the saved state, then removing shows a toast
        // and empties the repository.
        waitUntil { again.ui.tvCollection.text.toString() == "Remove from My List" }
        again.ui.btnCollection.performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "Removed from My List" }
        assertEquals(emptyList<Any>(), runBlocking { collections.getCollections() })
        assertEquals("Add to My List", again.ui.tvCollection.text.toString())
    }

    @Test
    fun backLeavesThePageAndTheCardsAndNavButtonsOpenTheirPages() {
        val activity = open("s202")
        val ui = activity.ui
        waitUntil { ui.rvRecommend.texts().isNotEmpty() }
        val card = ui.rvRecommend.texts().first()
        // A recommendation card starts another DetailPlayerActivity, and its title must equal the
        // card text.
        ui.rvRecommend.click(card)
        val next = shadowOf(app).nextStartedActivity
        assertEquals(DetailPlayerActivity::class.java.name, next.component!!.className)
        val opened = Robolectric.buildActivity(DetailPlayerActivity::class.java, next).setup().get()
        waitUntil { opened.vm.subjectInfo.value is DataState.Success }
        assertEquals(card, opened.ui.tvTitle.text.toString())

        ui.btnNavHome.performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        // BACK is sent as a down and an up event, which is enough to finish the page.
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        assertTrue(activity.isFinishing)
    }
}
