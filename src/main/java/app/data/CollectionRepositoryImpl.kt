/*
 * Passes each collection operation straight to CollectionDao and adds no caching, checks or thread
 * switching. Behaviour on duplicate inserts, missing rows or failures is therefore whatever the
 * DAO does.
 */
package app.data

import com.transsion.tvdata.db.CollectionDao
import com.transsion.tvdata.db.CollectionEntity
import kotlinx.coroutines.flow.Flow

class CollectionRepositoryImpl(
    private val collectionDao: CollectionDao
) : CollectionRepository {
    override suspend fun clearCollections() {
        collectionDao.clear()
    }

    override suspend fun addCollection(entity: CollectionEntity) {
        collectionDao.insert(entity)
    }

    /**
     * Returns the DAO's Flow unchanged; because this method is not suspending, it can be called
     * outside a coroutine and collected later.
     */
    override fun observeCollections(): Flow<List<CollectionEntity>> {
        return collectionDao.observeAll()
    }

    override suspend fun getCollections(): List<CollectionEntity> {
        return collectionDao.getAll()
    }

    override suspend fun removeCollection(entity: CollectionEntity) {
        collectionDao.delete(entity)
    }
}
