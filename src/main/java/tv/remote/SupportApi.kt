/*
 * Declares Retrofit suspend calls for account, feedback, upload and log-reporting support. Unlike
 * the other interfaces in this package, no method here gives host a default, so each caller must
 * pass it explicitly.
 */
package tv.remote

import com.transsion.tvdata.bean.BffBaseResp
import com.transsion.tvdata.bean.BffFeedbackCommitData
import com.transsion.tvdata.bean.BffFeedbackCommitReq
import com.transsion.tvdata.bean.BffRetrieveClientLogsReportData
import com.transsion.tvdata.bean.BffRetrieveClientLogsReportReq
import com.transsion.tvdata.bean.BffVisitorLoginData
import com.transsion.tvdata.bean.BffVisitorLoginReq
import com.transsion.upload.bean.TstTokenEntity
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface SupportApi {

    /**
     * The Retrofit converter serializes the request object into the POST body, while host still
     * travels in the query string.
     */
    @POST("/wefeed-tv-bff/user/visitor-login")
    suspend fun visitorLogin(
       @Body body: BffVisitorLoginReq,
       @Query("host") host: String
    ): BffBaseResp<BffVisitorLoginData>

    @POST("/wefeed-tv-bff/feedback/commit")
    suspend fun commitFeedback(
      @Body body: BffFeedbackCommitReq,
      @Query("host") host: String
    ): BffBaseResp<BffFeedbackCommitData>

    /**
     * This is the only GET in this interface. The token arrives inside BffBaseResp, typed as
     * TstTokenEntity.
     */
    @GET("/wefeed-tv-bff/upload/sts-token")
    suspend fun getStsToken(
      @Query("host") host: String
    ): BffBaseResp<TstTokenEntity>

    @POST("/wefeed-tv-bff/retrieve_client_logs/report")
    suspend fun reportClientLogs(
        @Body body: BffRetrieveClientLogsReportReq,
        @Query("host") host: String
    ): BffBaseResp<BffRetrieveClientLogsReportData>
}
