/*
 * Declares Retrofit suspend endpoints for the filter screen. One fetches the selectable filter
 * options for a tab, and the other pages through items that match the chosen filters; both
 * responses arrive wrapped in BffBaseResp.
 */
package tv.remote

import com.transsion.tvdata.bean.BffBaseResp
import com.transsion.tvdata.bean.BffFilterItemsData
import com.transsion.tvdata.bean.BffFilterListData
import retrofit2.http.GET
import retrofit2.http.Query
import config.ClientInfo

interface FilterApi {

    /**
     * Retrofit leaves null filter values out of the query string, so an unset genre, country,
     * year, sort or rate is simply not sent. perPage defaults to 20.
     */
    @GET("/wefeed-tv-bff/filter/list")
    suspend fun getFilterList(
        @Query("channelId") channelId: Int,
        @Query("genre") genre: String? = null,
        @Query("country") country: String? = null,
        @Query("year") year: String? = null,
        @Query("sort") sort: String? = null,
        @Query("rate") rate: String? = null,
        @Query("page") page: Int,
        @Query("perPage") perPage: Int = 20,
        @Query("host") host: String = ClientInfo.host()
    ): BffBaseResp<BffFilterListData>

    @GET("/wefeed-tv-bff/filter/items")
    suspend fun getFilterItems(
        @Query("tab") tab: String,
        @Query("host") host: String = ClientInfo.host()
    ): BffBaseResp<BffFilterItemsData>

}
