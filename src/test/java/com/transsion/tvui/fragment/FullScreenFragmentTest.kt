/*
 * Tests reach full-screen playback as a user does: play optionally saves a history row, routes to
 * /tv/detail, builds DetailPlayerActivity from the started intent, waits for play info and presses
 * Center until PlayerController has a stream. ShadowMediaPlayer gives every URL 30 s of media
 * after 500 ms of preparing, and idle moves the main looper's clock so playback time passes under
 * the test's control. The other helpers send down/up key pairs, pick a label in the latest
 * AlertDialog, read the subtitle text and load a subject's saved history. tearDown clears
 * PlayerController and SubtitleManager so no player or subtitle state carries into the next test.
 */
package com.transsion.tvui.fragment

import android.os.Looper
import android.view.KeyEvent
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.therouter.TheRouter
import com.transsion.subtitle.SubtitleManager
import com.transsion.tvdata.db.HistoryEntity
import com.transsion.tvplayer.PlayerController
import com.transsion.tvplayer.TvPlayerView
import com.transsion.tvui.activity.DetailPlayerActivity
import kotlinx.coroutines.runBlocking
import locator.ServiceLocator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import state.DataState
import stubserver.StubServer
import stubserver.TestServer
import testsupport.waitUntil
import java.time.Duration

/** Full-screen playback as the app reaches it: the detail page's play button. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-xhdpi")
class FullScreenFragmentTest {
    /**
     * Set by play or by the failure test; the full getter reads it.
     */
    private lateinit var activity: DetailPlayerActivity

    @Before
    fun setUp() {
        TestServer.server
        // Every media URL "plays" for 30 s after 500 ms of preparing.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(30_000, 500) }
    }

    @After
    fun tearDown() {
        // The listener is cleared before release, so release runs with no listener attached.
        PlayerController.listener = null
        PlayerController.release()
        SubtitleManager.current().release()
    }

    /**
     * history is season, episode and progress in ms; when given, it is saved before the detail
     * page opens so playback resumes from it.
     */
    private fun play(subjectId: String, history: Triple<Int, Int, Long>? = null) {
        history?.let { (se, ep, progress) ->
            runBlocking {
                // HistoryEntity takes the episode before the season. runBlocking waits for the
                // write, so the page reads it on open.
                ServiceLocator.provideHistoryRepository()
                    .saveHistory(HistoryEntity(subjectId, null, ep, se, progress, "t", "c", "c", 1, 30_000, 2, 12, null, null, null))
            }
        }
        val app = RuntimeEnvironment.getApplication()
        // navigation only records the started intent under Robolectric; the next line builds the
        // activity from that intent.
        TheRouter.build("/tv/detail").withString("subjectId", subjectId).navigation(app)
        activity = Robolectric.buildActivity(DetailPlayerActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // Center is pressed only after play info succeeded, so the play button has a stream to
        // start.
        waitUntil { activity.detailFragment()!!.playerViewModel.playInfo.value is DataState.Success }
        key(KeyEvent.KEYCODE_DPAD_CENTER)
        waitUntil { PlayerController.stream != null }
    }

    /**
     * The !! fails the test when no full-screen fragment is attached.
     */
    private val full: FullScreenFragment get() = activity.fullScreenFragment()!!

    private fun key(code: Int) {
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
        waitUntil { true }
    }

    private fun idle(ms: Long) {
        // idleFor advances the main looper's fake clock by ms and runs every message and delayed
        // task that falls due, including media preparation and position updates.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
        waitUntil { true }
    }

    /** Lets the page's clock run in steps until [condition] holds, so playback waits for no request in flight. */
    private fun idleUntil(condition: () -> Boolean) = waitUntil { idle(500); condition() }

    /**
     * For example a URL ending in /media/s201/2/3/1080.mp4 gives s201/2/3/1080.mp4, which is
     * subject, season, episode and quality.
     */
    private fun playing(): String = PlayerController.stream!!.url.substringAfter("/media/")

    /** Picks [label] in the dialog on screen and returns the labels it listed (the checked one marked). */
    private fun choose(label: String): List<String> {
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        val labels = (0 until list.adapter.count).map { list.adapter.getItem(it).toString() }
        // The checked row gets a trailing *, so a call returns for example 1080P*, 720P, 480P.
        val shown = labels.mapIndexed { i, l -> if (i == list.checkedItemPosition) "$l*" else l }
        // indexOf is -1 when the label is not listed, so the click then picks no real row.
        list.performItemClick(null, labels.indexOf(label), 0)
        waitUntil { true }
        return shown
    }

    private fun subtitle(): String =
        (full.binding!!.tvPlayerView as TvPlayerView).let { (it.getChildAt(1) as TextView).text.toString() }

    private fun history(subjectId: String) = runBlocking { ServiceLocator.provideHistoryRepository().getHistory(subjectId)!! }

    @Test
    fun playsFromTheResumePointWithTheDpadAndSavesTheHistoryUntilBackLeaves() {
        play("s201", Triple(2, 3, 2_000))
        // Season 2 episode 3 from the history plays at the top quality, 1080.
        assertEquals("s201/2/3/1080.mp4", playing())
        // The loading image shows during the 500 ms of preparing; 600 ms covers it.
        assertTrue(full.binding!!.ivVideoLoading.isShown)
        idle(600)
        assertFalse(full.binding!!.ivVideoLoading.isShown)
        assertTrue(PlayerController.isPlaying())
        val start = PlayerController.positionMs()
        // Playback starts at the saved 2 000 ms, plus at most 100 ms of run time.
        assertTrue(start in 2_000..2_100)
        key(KeyEvent.KEYCODE_DPAD_CENTER)
        assertFalse(PlayerController.isPlaying())
        // While paused, Right seeks exactly 10 s ahead.
        key(KeyEvent.KEYCODE_DPAD_RIGHT)
        assertEquals(start + 10_000, PlayerController.positionMs())
        key(KeyEvent.KEYCODE_DPAD_CENTER)
        // Resuming near 12 000 ms and playing 10 s gives about 22 000 ms, hence the 20 000 to 22
        // 100 window for the periodic save.
        idle(10_000)
        // Saved while playing, every ten seconds (written off the main thread).
        waitUntil { history("s201").progress in 20_000..22_100 }
        // totalDuration is the 30 000 ms the media provider reports.
        assertEquals(Triple(2, 3, 30_000L), history("s201").let { Triple(it.se, it.ep, it.totalDuration) })
        key(KeyEvent.KEYCODE_DPAD_LEFT)
        val at = PlayerController.positionMs()
        // Back closes only the full screen; the activity stays, the stream is released and focus
        // returns to the detail page's play button.
        key(KeyEvent.KEYCODE_BACK)
        assertNull(activity.fullScreenFragment())
        assertFalse(activity.isFinishing)
        // The save on leaving is written off the main thread.
        waitUntil { history("s201").progress == at }
        assertTrue(activity.detailFragment()!!.binding!!.btnPlayFullScreen.isFocused)
        assertNull(PlayerController.stream)
    }

    @Test
    fun qualityListsTheResolutionsHighestFirstAndSubtitlesSwitchOrTurnOff() {
        play("s201")
        idle(600)
        // Down opens the options menu, whose entries choose returns.
        key(KeyEvent.KEYCODE_DPAD_DOWN)
        assertEquals(listOf("Episodes", "Quality", "Subtitles", "Audio"), choose("Quality"))
        // Picking 720P keeps season 1 episode 1 and swaps only the quality in the URL.
        assertEquals(listOf("1080P*", "720P", "480P"), choose("720P"))
        idle(600)
        assertEquals("s201/1/1/720.mp4", playing())
        assertTrue(PlayerController.isPlaying())

        // MENU opens the same options dialog as Down.
        key(KeyEvent.KEYCODE_MENU)
        choose("Subtitles")
        assertEquals(listOf("Off*", "English", "Spanish"), choose("Spanish"))
        // Waits until the Spanish cues are loaded before reading the shown line.
        waitUntil { SubtitleManager.current().textAt(1_000).isNotEmpty() }
        idle(1_000)
        assertEquals("Harbor Street S1 E1", subtitle())
        idle(4_000)
        assertEquals("[es]", subtitle())
        // Leaving full screen saves the chosen subtitle language code with the history.
        key(KeyEvent.KEYCODE_BACK)
        assertEquals("es", history("s201").subtitleLanguageCode)

        // The chosen language comes back with the next playback, on the new stream's captions.
        key(KeyEvent.KEYCODE_DPAD_CENTER)
        // The new playback is a 1080 stream, and its caption state must belong to that stream
        // before the text is read.
        waitUntil { PlayerController.stream != null && full.playerViewModel.captionState.value.streamId.contains("1080") }
        idle(900)
        assertEquals("[es]", subtitle())
        key(KeyEvent.KEYCODE_MENU)
        choose("Subtitles")
        // The saved Spanish choice is the checked row; picking Off empties the line.
        assertEquals(listOf("Off", "English", "Spanish*"), choose("Off"))
        idle(300)
        assertEquals("", subtitle())
    }

    @Test
    fun theEndPlaysTheNextEpisodeAndTheEpisodePickerChangesEpisodeUntilNothingIsLeft() {
        // Resuming season 1 episode 4 at 1 s, the end of the episode starts season 2 episode 1,
        // and the detail page's browsing season follows it to 2.
        play("s201", Triple(1, 4, 1_000))
        idleUntil { PlayerController.stream != null && playing() == "s201/2/1/1080.mp4" }
        assertEquals(2, activity.detailFragment()!!.playerViewModel.browsingSeason.value)
        // Up opens the episode picker.
        key(KeyEvent.KEYCODE_DPAD_UP)
        choose("Season 3 E3")
        waitUntil { PlayerController.stream != null && playing() == "s201/3/3/1080.mp4" }
        // After season 3 episode 3 plays to its end with nothing left, the full screen closes by
        // itself and history stays on that episode.
        idleUntil { activity.fullScreenFragment() == null }
        assertEquals(listOf(3, 3), history("s201").let { listOf(it.se, it.ep) })
    }

    @Test
    fun anotherDubSwitchesSubjectAndKeepsTheEpisodeAndPosition() {
        play("s201", Triple(2, 3, 5_000))
        // 500 ms of preparing and about 2 100 ms of play put the position near 7 100 ms.
        idle(2_600)
        val at = PlayerController.positionMs()
        key(KeyEvent.KEYCODE_MENU)
        choose("Audio")
        // The dubs are listed with the current subject checked; picking the French one moves
        // playback to subject s209.
        assertEquals(listOf("Harbor Street*", "Harbor Street (French)"), choose("Harbor Street (French)"))
        waitUntil { PlayerController.stream?.url?.contains("s209") == true }
        // Season 2 episode 3 carries over to the new subject, at 720.
        assertEquals("s209/2/3/720.mp4", playing())
        idle(600)
        val saved = history("s201").progress
        // Switching saves the old subject's progress within 300 ms of where it was, and the new
        // stream resumes within 600 ms of that save.
        assertTrue(saved in at..at + 300)
        assertTrue(PlayerController.positionMs() in saved..saved + 600)
    }

    @Test
    fun aPlayInfoFailureStopsTheLoadingIndicatorAndSaysSo() {
        TestServer.withRoute("GET", "/wefeed-tv-bff/subject/play-info", { throw StubServer.Fail(500, "down") }) {
            val app = RuntimeEnvironment.getApplication()
            TheRouter.build("/tv/detail").withString("subjectId", "m102").navigation(app)
            activity = Robolectric.buildActivity(DetailPlayerActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
            // Waits for subject info rather than play info, which never succeeds here.
            waitUntil { activity.detailFragment()!!.playerViewModel.subjectInfo.value is DataState.Success }
            key(KeyEvent.KEYCODE_DPAD_CENTER)
            // The page's own failed request may already have said so; the full screen's request ends hidden too.
            waitUntil { ShadowToast.getTextOfLatestToast() == "This video can't be played" && !full.binding!!.ivVideoLoading.isShown }
            // A failed play info request leaves no stream.
            assertNull(PlayerController.stream)
        }
    }
}
