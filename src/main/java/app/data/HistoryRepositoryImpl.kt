/*
 * Maps each history operation to exactly one HistoryDao call and adds nothing of its own.
 */
package app.data

import com.transsion.tvdata.db.HistoryDao
import com.transsion.tvdata.db.HistoryEntity
import kotlinx.coroutines.flow.Flow

class HistoryRepositoryImpl(
    private val historyDao: HistoryDao
) : HistoryRepository {
    override suspend fun clearHistory() {
        historyDao.clear()
    }

    override suspend fun getHistory(subjectId: String): HistoryEntity? {
        // The subjectId is passed as the DAO's item id, so both name the same value.
        return historyDao.getByItemId(subjectId)
    }

    override suspend fun saveHistory(entity: HistoryEntity) {
        // Whether saving a subject that already exists replaces or duplicates its entry depends on
        // HistoryDao.insert.
        historyDao.insert(entity)
    }

    override suspend fun deleteHistory(entity: HistoryEntity) {
        historyDao.delete(entity)
    }

    override fun observeHistory(): Flow<List<HistoryEntity>> {
        return historyDao.observeAll()
    }
}
