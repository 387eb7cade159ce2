/*
 * Maps CollectionEntity to the collection table through TableDao; every write bumps the shared
 * version, so the flow from observeAll queries again and emits the whole list.
 */
package com.transsion.tvdata.db

import android.database.Cursor
import kotlinx.coroutines.flow.Flow

/** The collection table: one row per subject; lists run newest first. */
class CollectionDao internal constructor(database: TvDatabase) : TableDao<CollectionEntity>(
    database, "collection",
    "subject_id, se, ep, title, cover_url, thumbnail, update_time, subject_type, total_episode"
) {
    suspend fun clear() = write("DELETE FROM collection")

    suspend fun insert(entity: CollectionEntity) = with(entity) {
        // Values go in the order of the column list given to TableDao; subject_id is the primary
        // key, so INSERT OR REPLACE on a saved subject overwrites its row.
        insertRow(subjectId, se, ep, title, coverUrl, thumbnail, updateTime, subjectType, totalEpisode)
    }

    suspend fun getAll(): List<CollectionEntity> = query(ORDER)

    suspend fun delete(entity: CollectionEntity) = write("DELETE FROM collection WHERE subject_id = ?", entity.subjectId)

    fun observeAll(): Flow<List<CollectionEntity>> = observe(ORDER)

    override fun read(cursor: Cursor) = with(cursor) {
        // Indexes follow that same column list, from subject_id at 0 to total_episode at 8.
        CollectionEntity(
            getString(0), getInt(1), getInt(2), getString(3), getString(4), getString(5), getLong(6), getInt(7), getInt(8)
        )
    }

    private companion object {
        const val ORDER = "ORDER BY update_time DESC"
    }
}
