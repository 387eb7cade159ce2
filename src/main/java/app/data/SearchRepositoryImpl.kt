/*
 * Sends each search call to SearchApi with its arguments unchanged.
 */
package app.data

import com.transsion.tvdata.bean.BffBaseResp
import com.transsion.tvdata.bean.BffEveryoneSearchData
import com.transsion.tvdata.bean.BffSearchRankData
import com.transsion.tvdata.bean.BffSearchResultData
import com.transsion.tvdata.bean.BffSearchSuggestData
import tv.remote.SearchApi

class SearchRepositoryImpl(
    private val apiService: SearchApi
) : SearchRepository {
    override suspend fun getSearchRank(): BffBaseResp<BffSearchRankData> {
        return apiService.getSearchRank()
    }

    /**
     * A Kotlin override cannot redeclare default values, so the interface's defaults fill perPage
     * and subjectType here. For example, getSearchResult("x", "1") reaches the API with perPage 50
     * and subjectType 0.
     */
    override suspend fun getSearchResult(
        keyword: String,
        page: String,
        perPage: Int,
        subjectType: Int
    ): BffBaseResp<BffSearchResultData> {
        return apiService.getSearchResult(
            keyword = keyword,
            page = page,
            perPage = perPage,
            subjectType = subjectType
        )
    }

    override suspend fun getSearchSuggest(
        keyword: String,
        perPage: Int
    ): BffBaseResp<BffSearchSuggestData> {
        // Suggestions come from SearchApi.getSuggest, and the caller's perPage is passed with no
        // default or bound.
        return apiService.getSuggest(keyword = keyword, perPage = perPage)
    }

    override suspend fun getEveryoneSearch(): BffBaseResp<BffEveryoneSearchData> {
        return apiService.getEveryoneSearch()
    }
}
