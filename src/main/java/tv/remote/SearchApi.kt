/*
 * Declares Retrofit suspend calls for search. The ranking and everyone-search lists take only
 * host, while the result and suggestion calls need a keyword. host defaults to ClientInfo.host(),
 * which is evaluated on each call that leaves it out.
 */
package tv.remote

import com.transsion.tvdata.bean.BffBaseResp
import com.transsion.tvdata.bean.BffEveryoneSearchData
import com.transsion.tvdata.bean.BffSearchRankData
import com.transsion.tvdata.bean.BffSearchResultData
import com.transsion.tvdata.bean.BffSearchSuggestData
import retrofit2.http.GET
import retrofit2.http.Query
import config.ClientInfo

interface SearchApi {

    @GET("/wefeed-tv-bff/search/rank")
    suspend fun getSearchRank(
        @Query("host") host: String = ClientInfo.host()
    ): BffBaseResp<BffSearchRankData>

    /**
     * page is sent as a String, unlike perPage. Because subjectType has a non-null default,
     * subjectType=0 is always included unless the caller passes another value.
     */
    @GET("/wefeed-tv-bff/search/result")
    suspend fun getSearchResult(
        @Query("keyword") keyword: String,
        @Query("page") page: String,
        @Query("perPage") perPage: Int = 20,
        @Query("subjectType") subjectType:Int=0,
        @Query("host") host: String = ClientInfo.host()
    ): BffBaseResp<BffSearchResultData>

    /**
     * Suggestions ask for 10 entries by default, half the default page size of a search result.
     */
    @GET("/wefeed-tv-bff/search/suggest")
    suspend fun getSuggest(
        @Query("keyword") keyword: String,
        @Query("perPage") perPage: Int = 10,
        @Query("host") host: String = ClientInfo.host()
    ): BffBaseResp<BffSearchSuggestData>

    @GET("/wefeed-tv-bff/search/everyone")
    suspend fun getEveryoneSearch(
        @Query("host") host: String = ClientInfo.host()
    ): BffBaseResp<BffEveryoneSearchData>
}
