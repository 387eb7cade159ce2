/*
 * Declares access to stored collection entries: clearing, adding and removing, a one-shot read of
 * the list, and an observable Flow of the full list.
 */
package app.data

import com.transsion.tvdata.db.CollectionEntity
import kotlinx.coroutines.flow.Flow

interface CollectionRepository {
    suspend fun clearCollections()

    suspend fun addCollection(entity: CollectionEntity)

    fun observeCollections(): Flow<List<CollectionEntity>>

    suspend fun getCollections(): List<CollectionEntity>

    suspend fun removeCollection(entity: CollectionEntity)
}
