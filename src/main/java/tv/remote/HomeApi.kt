/*
 * Declares a single Retrofit suspend call for the home operating list, with host filled from
 * ClientInfo.host() when the caller omits it.
 */
package tv.remote

import com.transsion.tvdata.bean.BffBaseResp
import com.transsion.tvdata.bean.BffOperatingListData
import retrofit2.http.GET
import retrofit2.http.Query
import config.ClientInfo

interface HomeApi {

    @GET("/wefeed-tv-bff/home/operating")
    suspend fun getOperatingList(
        @Query("host") host: String = ClientInfo.host()
    ): BffBaseResp<BffOperatingListData>
}
