/*
 * Robolectric tests for watch history and its edit page. Both are opened through the /tv/history
 * route, using the start intents the shadow application records. Entries are seeded straight into
 * the history repository with a watched share. Tests wait on card titles in the ListAdapter, then
 * check the progress text and bar, filtering by tab, deletion with focus kept, confirmation before
 * clearing, and D-pad and BACK behaviour. Both pages follow the one repository, so a deletion on
 * the edit page is also expected on the list page.
 */
package com.transsion.tvui.activity

import android.view.KeyEvent.KEYCODE_BACK
import android.view.KeyEvent.KEYCODE_DPAD_CENTER
import android.view.KeyEvent.KEYCODE_DPAD_DOWN
import android.view.KeyEvent.KEYCODE_DPAD_RIGHT
import android.view.KeyEvent.KEYCODE_DPAD_UP
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.home.HistoryAdapter
import com.therouter.TheRouter
import com.transsion.tvdata.db.HistoryEntity
import com.transsion.tvui.viewmodel.HistoryItem
import androidx.recyclerview.widget.ListAdapter
import kotlinx.coroutines.flow.first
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.TestServer
import testsupport.press
import testsupport.startedRoute
import testsupport.waitUntil

/** Watch history and its edit page, opened through the route the home row and detail page use. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-xhdpi")
class HistoryPageTest {
    /**
     * A getter, so each use asks ServiceLocator for the repository again.
     */
    private val repository get() = ServiceLocator.provideHistoryRepository()

    @Before
    fun setUp() {
        TestServer.server
    }

    /** Saves one title per id of the given type (1 movie, 2 show) and watched share; later ids are newer. */
    private fun save(vararg rows: Triple<String, Int, Int>) = runBlocking {
        // Progress is percent * 10, e.g. 75 → 750, which the first test expects shown as "Watched
        // 75%". The index plus one orders the entries, newest last saved.
        rows.forEachIndexed { i, (id, type, percent) ->
            repository.saveHistory(HistoryEntity(id, null, 1, 1, percent * 10L, "T$id", "", "", i + 1L, 1000, type, 1, null, null, null))
        }
    }

    /**
     * Reads the first emission of the observed history, so it returns the ids as stored at that
     * moment.
     */
    private fun saved() = runBlocking { repository.observeHistory().first().map { it.subjectId } }

    private fun started() = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    /**
     * The route only records a start intent; the activity is built from it, then the test waits
     * until the fragment's view binding exists.
     */
    private fun open(): HistoryActivity {
        TheRouter.build("/tv/history").navigation()
        return Robolectric.buildActivity(HistoryActivity::class.java, started()).setup().get()
            .also { waitUntil { it.currentFragment()?.binding != null } }
    }

    @Suppress("UNCHECKED_CAST")
    private fun RecyclerView.titles(): List<String> {
        val cards = (adapter as ListAdapter<HistoryItem, *>).currentList
        // Returns an empty list until every item has a child view, so waiting on titles also waits
        // for layout.
        return if (childCount == cards.size) cards.map { it.title } else emptyList()
    }

    private fun RecyclerView.focusedSlot() = focusedChild?.let { getChildAdapterPosition(it) }

    @Test
    fun listsWatchedTitlesWithTheirProgressByTabOpensTheirDetailAndShowsTheEmptyStateWhenNoneIsLeft() {
        save(Triple("m1", 1, 30), Triple("t1", 2, 75), Triple("m2", 1, 130))
        val b = open().currentFragment()!!.binding!!
        waitUntil { b.historyRecycler.titles() == listOf("Tm2", "Tt1", "Tm1") }
        val card = (b.historyRecycler.findViewHolderForAdapterPosition(1) as HistoryAdapter.HistoryViewHolder).binding
        // Waits until the track has a width, then expects the fill to be 75% of it with integer
        // division, e.g. a track of 201 gives 150.
        waitUntil { card.historyProgressTrack.width > 0 && card.historyProgressFill.width == card.historyProgressTrack.width * 75 / 100 }
        assertEquals("Watched 75%", card.historyWatchProgress.text.toString())
        // Row 0 is m2, saved at 130, and its label is expected to stop at 100%.
        assertEquals("Watched 100%", (b.historyRecycler.findViewHolderForAdapterPosition(0) as HistoryAdapter.HistoryViewHolder)
            .binding.historyWatchProgress.text.toString())
        b.tabMovie.performClick()
        waitUntil { b.historyRecycler.titles() == listOf("Tm2", "Tm1") }
        b.tabTvShow.performClick()
        waitUntil { b.historyRecycler.titles() == listOf("Tt1") }
        b.historyRecycler.getChildAt(0).performClick()
        val (route, extras) = startedRoute()!!
        assertEquals("/tv/detail" to "t1", route to extras!!.getString("subjectId"))

        // Clearing the repository directly must switch the open page to its empty state.
        runBlocking { repository.clearHistory() }
        waitUntil { b.historyEmptyState.root.visibility == View.VISIBLE }
        assertEquals(View.GONE, b.historyRecycler.visibility)
        assertEquals("No watch history yet", b.historyEmptyState.emptyText.text.toString())
    }

    @Test
    fun editPageDeletesTheClickedEntryKeepsItsSlotFocusedClearsAfterTheDialogAndBothPagesFollow() {
        save(Triple("a", 1, 10), Triple("b", 2, 20), Triple("c", 1, 30), Triple("d", 2, 40))
        val list = open().currentFragment()!!.binding!!
        waitUntil { list.historyRecycler.titles().size == 4 }
        list.actionEdit.performClick()
        val edit = Robolectric.buildActivity(HistoryEditActivity::class.java, started()).setup().get()
        waitUntil { edit.currentFragment()?.binding?.rvHistory?.titles()?.size == 4 }
        val b = edit.currentFragment()!!.binding!!

        // With d, c, b, a shown, slot 3 is Ta; once it is deleted only three slots remain, and
        // focus lands on slot 2, now Tb.
        b.rvHistory.getChildAt(3).requestFocus()
        edit.press(KEYCODE_DPAD_CENTER)
        waitUntil { b.rvHistory.titles() == listOf("Td", "Tc", "Tb") }
        assertEquals(listOf("d", "c", "b"), saved())
        assertEquals(2, b.rvHistory.focusedSlot())
        waitUntil { list.historyRecycler.titles() == listOf("Td", "Tc", "Tb") }

        // On the edit page btnEdit opens the clear confirmation with Cancel focused; BACK hides it
        // and puts focus back on btnEdit.
        b.btnEdit.requestFocus()
        edit.press(KEYCODE_DPAD_CENTER)
        assertEquals(View.VISIBLE, b.editDialog.visibility)
        assertTrue(b.btnCancel.isFocused)
        edit.press(KEYCODE_BACK)
        assertEquals(View.GONE, b.editMask.visibility)
        assertTrue(b.btnEdit.isFocused)
        assertFalse(edit.isFinishing)

        // Reopens the dialog, moves right off Cancel and confirms; with nothing left the clear
        // button is disabled and close finishes the page.
        edit.press(KEYCODE_DPAD_CENTER, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_CENTER)
        waitUntil { b.historyEmptyState.root.visibility == View.VISIBLE && list.historyEmptyState.root.visibility == View.VISIBLE }
        assertEquals(emptyList<String>(), saved())
        assertFalse(b.btnEdit.isEnabled)
        b.btnClose.performClick()
        assertTrue(edit.isFinishing)
    }

    @Test
    fun dpadMovesBetweenTabsGridAndButtonsAndBackClosesTheDialogBeforeThePage() {
        save(Triple("m", 1, 50), Triple("t", 2, 50))
        val page = open()
        val b = page.currentFragment()!!.binding!!
        waitUntil { b.historyRecycler.titles().size == 2 }
        b.tabTvShow.requestFocus()
        // Centre on the TV show tab filters to Tt, then DOWN focuses grid slot 0 and UP returns to
        // the tab.
        page.press(KEYCODE_DPAD_CENTER, KEYCODE_DPAD_DOWN)
        waitUntil { b.historyRecycler.titles() == listOf("Tt") }
        assertEquals(0, b.historyRecycler.focusedSlot())
        page.press(KEYCODE_DPAD_UP)
        assertTrue(b.tabTvShow.isFocused)
        // Two RIGHT presses from the tab and a centre press open the confirmation. The first BACK
        // closes it with focus on actionClear, and the second finishes the page.
        page.press(KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_CENTER)
        assertEquals(View.VISIBLE, b.historyConfirmMask.visibility)
        assertTrue(b.btnHistoryConfirmCancel.isFocused)
        page.press(KEYCODE_BACK)
        assertTrue(b.actionClear.isFocused)
        assertFalse(page.isFinishing)
        page.press(KEYCODE_BACK)
        assertTrue(page.isFinishing)
    }
}
