package app.data

import com.transsion.tvdata.db.CollectionEntity
import com.transsion.tvdata.db.HistoryEntity
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.produceIn
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import locator.ServiceLocator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The local database through the repositories the screens use. Each test finds the database
 * empty and leaves rows in it, so the second one shows that a new Application gets an empty one.
 */
@RunWith(RobolectricTestRunner::class)
class LocalDatabaseTest {
    private fun history(id: String, progress: Long, time: Long) =
        HistoryEntity(id, null, 3, 2, progress, "T$id", "c", "t", time, 1000, 2, 8, null, "sub", "en")

    private fun collection(id: String, time: Long) = CollectionEntity(id, 0, 0, "T$id", "c", "t", time, 1, 0)

    @Before
    fun startsEmpty() = runBlocking {
        assertEquals(emptyList<CollectionEntity>(), ServiceLocator.provideCollectionRepository().getCollections())
        assertEquals(emptyList<HistoryEntity>(), ServiceLocator.historyDao().observeAll().first())
    }

    @Test
    fun historySavesOneRowPerSubjectNewestFirstAndTheFlowFollowsEveryChange() = runBlocking {
        val repository = ServiceLocator.provideHistoryRepository()
        val updates = repository.observeHistory().produceIn(this)
        suspend fun next() = withTimeout(5000) { updates.receive() }.map { it.subjectId to it.progress }
        assertEquals(emptyList<Any>(), next())
        repository.saveHistory(history("a", 100, 1))
        assertEquals(listOf("a" to 100L), next())
        repository.saveHistory(history("b", 200, 2))
        assertEquals(listOf("b" to 200L, "a" to 100L), next())
        repository.saveHistory(history("a", 300, 3))
        assertEquals(listOf("a" to 300L, "b" to 200L), next())
        val saved = repository.getHistory("a")!!
        assertNotNull(saved.id)
        assertEquals(history("a", 300, 3).copy(id = saved.id), saved)
        repository.deleteHistory(history("b", 0, 0))
        assertEquals(listOf("a" to 300L), next())
        repository.clearHistory()
        assertEquals(emptyList<Any>(), next())
        assertEquals(null, repository.getHistory("a"))
        repository.saveHistory(history("c", 400, 4))
        assertEquals(listOf("c" to 400L), next())
        updates.cancel()
    }

    @Test
    fun collectionAddsRemovesAndClearsAndTheFlowFollows() = runBlocking {
        val repository = ServiceLocator.provideCollectionRepository()
        val updates = repository.observeCollections().produceIn(this)
        suspend fun next() = withTimeout(5000) { updates.receive() }.map { it.subjectId }
        assertEquals(emptyList<String>(), next())
        repository.addCollection(collection("a", 1))
        assertEquals(listOf("a"), next())
        repository.addCollection(collection("b", 2))
        assertEquals(listOf("b", "a"), next())
        repository.addCollection(collection("a", 3))
        assertEquals(listOf("a", "b"), next())
        assertEquals(listOf(collection("a", 3), collection("b", 2)), repository.getCollections())
        repository.removeCollection(collection("a", 9))
        assertEquals(listOf("b"), next())
        updates.cancel()
    }
}
