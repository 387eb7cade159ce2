/*
 * Maps HistoryEntity to the history table through TableDao; insert, delete and clear each bump the
 * shared version, so the flow from observeAll queries again.
 */
package com.transsion.tvdata.db

import android.database.Cursor
import kotlinx.coroutines.flow.Flow

/** The history table: saving a subject again replaces its row; lists run newest first. */
class HistoryDao internal constructor(database: TvDatabase) : TableDao<HistoryEntity>(
    database, "history",
    "subject_id, id, ep, se, progress, title, cover_url, thumbnail, update_time, total_duration, " +
        "subject_type, total_episode, dubs, subtitle_select_id, subtitle_language_code"
) {
    suspend fun clear() = write("DELETE FROM history")

    /**
     * Null when the subject has no row; subject_id is UNIQUE, so at most one row can match.
     */
    suspend fun getByItemId(itemId: String): HistoryEntity? = query("WHERE subject_id = ?", itemId).firstOrNull()

    /**
     * REPLACE deletes the old row for this subject first, so the new row keeps the id passed here;
     * a null id makes SQLite assign a fresh AUTOINCREMENT number.
     */
    suspend fun insert(entity: HistoryEntity) = with(entity) {
        insertRow(
            subjectId, id, ep, se, progress, title, coverUrl, thumbnail, updateTime, totalDuration,
            subjectType, totalEpisode, dubs, subtitleSelectId, subtitleLanguageCode
        )
    }

    suspend fun delete(entity: HistoryEntity) = write("DELETE FROM history WHERE subject_id = ?", entity.subjectId)

    fun observeAll(): Flow<List<HistoryEntity>> = observe("ORDER BY update_time DESC")

    override fun read(cursor: Cursor) = with(cursor) {
        HistoryEntity(
            getString(0), getLong(1), getInt(2), getInt(3), getLong(4), getString(5), getString(6), getString(7),
            getLong(8), getLong(9), getInt(10), getInt(11), getString(12), getString(13), getString(14)
        )
    }
}
