/*
 * Declares history storage keyed by subject: lookup by subject id, save, delete, clear, and an
 * observable list.
 */
package app.data

import com.transsion.tvdata.db.HistoryEntity
import kotlinx.coroutines.flow.Flow

interface HistoryRepository {
    suspend fun clearHistory()
    /**
     * The result is nullable, so callers must handle a subject that has no stored entry.
     */
    suspend fun getHistory(subjectId: String): HistoryEntity?
    suspend fun saveHistory(entity: HistoryEntity)
    suspend fun deleteHistory(entity: HistoryEntity)
    fun observeHistory(): Flow<List<HistoryEntity>>
}
