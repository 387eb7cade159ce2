/*
 * Process-wide singleton that fetches search rank data and keeps it in memory. fetchAndCache holds
 * a mutex and returns the cached value when its everyoneSearch list is non-empty. Otherwise it
 * requests rank data and, if that list is missing, fills it from a second request. prefetch only
 * starts that path when nothing usable is cached.
 */
package com.transsion.tvui.viewmodel

import com.transsion.tvdata.bean.BffSearchRankData
import com.transsion.tvdata.bean.BffSearchRankEveryoneSearch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import locator.ServiceLocator
import log.Logger
import java.util.concurrent.CancellationException

/**
 * 搜索预请求缓存：缓存 getSearchRank 完整响应（含热搜 + tabs + 大家都在搜）。
 */
object SearchWarmMemoryCache {
    /**
     * Serializes fetches so concurrent callers share one request sequence; a waiting caller then
     * finds the cache filled by the first.
     */
    private val mutex = Mutex()

    /**
     * Volatile so prefetch can read it without the mutex; writes only happen under the lock.
     */
    @Volatile
    var cachedRankData: BffSearchRankData? = null
        private set



    /**
     * 幂等的请求+缓存逻辑（线程安全）：
     * 1. 如果缓存已有 everyoneSearch，直接返回
     * 2. 否则执行 getSearchRank 网络请求，缓存结果
     * 3. 若 rank 接口的 everyoneSearch 为空，再单独调 getEveryoneSearch 补数据，合并后缓存
     */
    suspend fun fetchAndCache(): BffSearchRankData? = mutex.withLock {
        if (!cachedRankData?.everyoneSearch.isNullOrEmpty()) return@withLock cachedRankData

        val rankResult = fetchRankData()
        if (!rankResult?.everyoneSearch.isNullOrEmpty()) {
            cachedRankData = rankResult
            return@withLock cachedRankData
        }

        val fallbackEveryoneSearch = fetchFallbackEveryoneSearch()
        val merged = BffSearchRankData(
            hot = rankResult?.hot,
            everyoneSearch = fallbackEveryoneSearch,
            tabs = rankResult?.tabs
        )
        // When the fallback list is also empty the cache becomes null, discarding any hot and
        // tabs, so the next call retries both requests.
        cachedRankData = if (merged.everyoneSearch.isNullOrEmpty()) null else merged
        return@withLock cachedRankData
    }

    private suspend fun fetchRankData(): BffSearchRankData? {
        return runCatching {
            val resp = ServiceLocator.provideSearchRepository().getSearchRank()
            if (resp.isSuccess) resp.data else null
        }.onFailure { t ->
            if (t is CancellationException) throw t
            Logger.i("SearchWarmMemoryCache", "getSearchRank failed: ${t.message.orEmpty()}")
        }.getOrNull()
    }

    private suspend fun fetchFallbackEveryoneSearch(): List<BffSearchRankEveryoneSearch> {
        return runCatching {
            val resp = ServiceLocator.provideSearchRepository().getEveryoneSearch()
            // A failed response or missing items gives an empty list, which fetchAndCache treats
            // as no data.
            if (resp.isSuccess) resp.data?.items.orEmpty() else emptyList()
        }.onFailure { t ->
            if (t is CancellationException) throw t
            Logger.i("SearchWarmMemoryCache", "getEveryoneSearch failed: ${t.message.orEmpty()}")
        }.getOrElse { emptyList() }
    }

    /**
     * This check skips the lock when data is already cached; fetchAndCache checks again under the
     * mutex.
     */
    suspend fun prefetch() {
        if (cachedRankData?.everyoneSearch.isNullOrEmpty()) fetchAndCache()
    }
}
