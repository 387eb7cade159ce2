/*
 * Declares the search calls: the rank list, paged keyword results, keyword suggestions and the
 * everyone-search list.
 */
package app.data

import com.transsion.tvdata.bean.BffBaseResp
import com.transsion.tvdata.bean.BffEveryoneSearchData
import com.transsion.tvdata.bean.BffSearchRankData
import com.transsion.tvdata.bean.BffSearchResultData
import com.transsion.tvdata.bean.BffSearchSuggestData

interface SearchRepository {
    suspend fun getSearchRank(): BffBaseResp<BffSearchRankData>

    /**
     * The page is a String while perPage is an Int. When callers omit them, perPage defaults to 50
     * and subjectType to 0.
     */
    suspend fun getSearchResult(
        keyword: String,
        page: String,
        perPage: Int = 50,
        subjectType: Int = 0
    ): BffBaseResp<BffSearchResultData>

    suspend fun getSearchSuggest(
        keyword: String,
        perPage: Int
    ): BffBaseResp<BffSearchSuggestData>

    suspend fun getEveryoneSearch(): BffBaseResp<BffEveryoneSearchData>
}
