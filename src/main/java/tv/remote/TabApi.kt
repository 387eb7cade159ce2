/*
 * Declares one Retrofit suspend call that returns the tab list, with host taken from
 * ClientInfo.host() unless the caller passes one.
 */
package tv.remote

import com.transsion.tvdata.bean.BffBaseResp
import com.transsion.tvdata.bean.BffGetTabListData
import retrofit2.http.GET
import retrofit2.http.Query
import config.ClientInfo

interface TabApi {

    @GET("/wefeed-tv-bff/tab/list")
    suspend fun getTabList(
        @Query("host") host: String = ClientInfo.host()
    ): BffBaseResp<BffGetTabListData>
}
