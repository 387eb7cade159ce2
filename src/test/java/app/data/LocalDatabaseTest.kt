package app.data

import com.transsion.tvdata.db.HistoryEntity
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import locator.ServiceLocator
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The local database's rule that the page tests do not reach: playback saves a subject's history
 * again and again, and it stays one row, which moves first.
 */
@RunWith(RobolectricTestRunner::class)
class LocalDatabaseTest {
    private fun history(id: String, progress: Long, time: Long) =
        HistoryEntity(id, null, 3, 2, progress, "T$id", "c", "t", time, 1000, 2, 8, null, "sub", "en")

    @Test
    fun historySavesOneRowPerSubjectNewestFirst() = runBlocking {
        // Goes through the locator, so it uses the same database the app does.
        val repository = ServiceLocator.provideHistoryRepository()
        repository.saveHistory(history("a", 100, 1))
        repository.saveHistory(history("b", 200, 2))
        // Subject "a" is saved again with a later time and progress. It must replace the first
        // row, not add a new one.
        repository.saveHistory(history("a", 300, 3))
        // The newest comes first: "a" at time 3 before "b" at time 2, with a's latest progress of
        // 300.
        assertEquals(listOf("a" to 300L, "b" to 200L), repository.observeHistory().first().map { it.subjectId to it.progress })
    }
}
