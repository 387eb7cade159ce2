/*
 * Robolectric tests for My list and its edit page. Both are opened from the intents the app
 * records, starting from MainActivity's favourite button. Titles are seeded straight into the
 * collection repository from ServiceLocator. Tests wait on the card titles in the RecyclerView's
 * ListAdapter. Because both pages follow that repository, a change made in the edit page or
 * directly in the repository must show up on the list page as well.
 */
package com.transsion.tvui.activity

import android.view.KeyEvent.KEYCODE_BACK
import android.view.KeyEvent.KEYCODE_DPAD_CENTER
import android.view.KeyEvent.KEYCODE_DPAD_DOWN
import android.view.KeyEvent.KEYCODE_DPAD_RIGHT
import android.view.KeyEvent.KEYCODE_DPAD_UP
import android.view.View
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.transsion.subroom.activity.MainActivity
import com.transsion.tvdata.db.CollectionEntity
import com.transsion.tvui.viewmodel.CollectionCardItem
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

/** My list and its edit page, opened as the app opens them: the main screen's favourite button. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-xhdpi")
class CollectionPageTest {
    /**
     * A getter, so each use asks ServiceLocator for the repository again.
     */
    private val repository get() = ServiceLocator.provideCollectionRepository()

    @Before
    fun setUp() {
        TestServer.server
    }

    /** Saves one movie (type 1) or show (type 2) per id; a later id is saved later. */
    private fun save(vararg rows: Pair<String, Int>) = runBlocking {
        // The running index plus one goes into the entity, so saving ("m1","t1","m2") is expected
        // on screen as Tm2, Tt1, Tm1; each title is "T" plus the id.
        rows.forEachIndexed { i, (id, type) -> repository.addCollection(CollectionEntity(id, 0, 0, "T$id", "", "", i + 1L, type, 0)) }
    }

    private fun saved() = runBlocking { repository.getCollections().map { it.subjectId } }

    /**
     * Each call takes the next recorded start intent, so it is called once for each activity the
     * test expects to be started.
     */
    private fun started() = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    private fun openFromMain(): CollectionActivity {
        // The list page is built from the intent recorded when the favourite button is clicked,
        // then the test waits until the fragment's view binding exists.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.binding.favoriteContainer.performClick()
        return Robolectric.buildActivity(CollectionActivity::class.java, started()).setup().get()
            .also { waitUntil { it.currentFragment()?.binding != null } }
    }

    @Suppress("UNCHECKED_CAST")
    private fun RecyclerView.titles(): List<String> {
        val cards = (adapter as ListAdapter<CollectionCardItem, *>).currentList
        // Returns an empty list until every card has a child view, so a wait on titles covers both
        // the data and the layout; e.g. three cards with two children laid out give [].
        return if (childCount == cards.size) cards.map { it.title } else emptyList()
    }

    /**
     * Null when no child has focus; otherwise the adapter position of the focused card.
     */
    private fun RecyclerView.focusedSlot() = focusedChild?.let { getChildAdapterPosition(it) }

    @Test
    fun listsTheSavedTitlesNewestFirstByTabOpensTheirDetailAndShowsTheEmptyHintWhenNoneIsLeft() {
        save("m1" to 1, "t1" to 2, "m2" to 1)
        val b = openFromMain().currentFragment()!!.binding!!
        waitUntil { b.collectionRecycler.titles() == listOf("Tm2", "Tt1", "Tm1") }
        assertEquals(View.GONE, b.collectionEmptyHint.root.visibility)
        // Movie tab keeps type 1, TV show tab keeps type 2, and both keep the newest-first order.
        b.tabMovie.performClick()
        waitUntil { b.collectionRecycler.titles() == listOf("Tm2", "Tm1") }
        b.tabTvShow.performClick()
        waitUntil { b.collectionRecycler.titles() == listOf("Tt1") }
        b.collectionRecycler.getChildAt(0).performClick()
        val (route, extras) = startedRoute()!!
        assertEquals("/tv/detail" to "t1", route to extras!!.getString("subjectId"))

        // Clearing the repository directly must still empty the open page, hide the grid and
        // disable clear.
        runBlocking { repository.clearCollections() }
        waitUntil { b.collectionEmptyHint.root.visibility == View.VISIBLE }
        assertEquals(View.GONE, b.collectionRecycler.visibility)
        assertEquals("No titles in My list yet", b.collectionEmptyHint.emptyText.text.toString())
        assertFalse(b.actionClear.isEnabled)
    }

    @Test
    fun editPageDeletesTheClickedTitleKeepsItsSlotFocusedClearsAfterTheDialogAndBothPagesFollow() {
        save("a" to 1, "b" to 2, "c" to 1, "d" to 2)
        val list = openFromMain().currentFragment()!!.binding!!
        waitUntil { list.collectionRecycler.titles().size == 4 }
        list.actionEdit.performClick()
        val edit = Robolectric.buildActivity(CollectionEditActivity::class.java, started()).setup().get()
        waitUntil { edit.currentFragment()?.binding?.collectionRecycler?.titles()?.size == 4 }
        val b = edit.currentFragment()!!.binding!!

        // With d, c, b, a shown, slot 1 is Tc; deleting it leaves d, b, a, and focus stays on slot
        // 1, which is now Tb.
        b.collectionRecycler.getChildAt(1).requestFocus()
        edit.press(KEYCODE_DPAD_CENTER)
        waitUntil { b.collectionRecycler.titles() == listOf("Td", "Tb", "Ta") }
        assertEquals(listOf("d", "b", "a"), saved())
        assertEquals(1, b.collectionRecycler.focusedSlot())
        // The list page, still open underneath, follows the same deletion.
        waitUntil { list.collectionRecycler.titles() == listOf("Td", "Tb", "Ta") }

        // Clear only opens a confirmation with Cancel focused; BACK closes it, returns focus to
        // clear, keeps the page open and deletes nothing.
        b.actionClear.requestFocus()
        edit.press(KEYCODE_DPAD_CENTER)
        assertEquals(View.VISIBLE, b.collectionConfirmDialog.visibility)
        assertTrue(b.btnCollectionConfirmCancel.isFocused)
        edit.press(KEYCODE_BACK)
        assertEquals(View.GONE, b.collectionConfirmDialog.visibility)
        assertTrue(b.actionClear.isFocused)
        assertFalse(edit.isFinishing)
        assertEquals(3, saved().size)

        // Reopens the dialog, moves right off Cancel and confirms, which empties both pages.
        edit.press(KEYCODE_DPAD_CENTER, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_CENTER)
        waitUntil { b.collectionEmptyHint.root.visibility == View.VISIBLE && list.collectionEmptyHint.root.visibility == View.VISIBLE }
        assertEquals(emptyList<String>(), saved())
        b.actionEdit.performClick()
        assertTrue(edit.isFinishing)
    }

    @Test
    fun dpadMovesBetweenTabsGridAndButtonsAndBackClosesTheDialogBeforeThePage() {
        save("m" to 1, "t" to 2)
        val page = openFromMain()
        val b = page.currentFragment()!!.binding!!
        waitUntil { b.collectionRecycler.titles().size == 2 }
        // Centre on the movie tab filters the grid, then DOWN enters the grid at slot 0 and UP
        // returns to the tab.
        b.tabMovie.requestFocus()
        page.press(KEYCODE_DPAD_CENTER, KEYCODE_DPAD_DOWN)
        waitUntil { b.collectionRecycler.titles() == listOf("Tm") }
        assertEquals(0, b.collectionRecycler.focusedSlot())
        page.press(KEYCODE_DPAD_UP)
        assertTrue(b.tabMovie.isFocused)
        // Two RIGHT presses from the movie tab reach the edit button, and one more reaches clear,
        // whose dialog focuses Cancel.
        page.press(KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_RIGHT)
        assertTrue(b.actionEdit.isFocused)
        page.press(KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_CENTER)
        assertTrue(b.btnCollectionConfirmCancel.isFocused)
        // The first BACK only closes the dialog; the second finishes the page.
        page.press(KEYCODE_BACK)
        assertTrue(b.actionClear.isFocused)
        assertFalse(page.isFinishing)
        page.press(KEYCODE_BACK)
        assertTrue(page.isFinishing)
    }
}
