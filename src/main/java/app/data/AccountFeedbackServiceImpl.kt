package app.data

import com.transsion.tvdata.bean.BffBaseResp
import com.transsion.tvdata.bean.BffFeedbackCommitData
import com.transsion.tvdata.bean.BffFeedbackCommitReq
import com.transsion.tvdata.bean.BffRetrieveClientLogsReportData
import com.transsion.tvdata.bean.BffRetrieveClientLogsReportReq
import com.transsion.tvdata.bean.BffVisitorLoginData
import com.transsion.tvdata.bean.BffVisitorLoginReq
import com.transsion.upload.bean.TstTokenEntity
import tv.remote.SupportApi
import config.ClientInfo

/**
 * Each call names the backend host (ClientInfo.host()) together with its request.
 */
class AccountFeedbackServiceImpl(
    private val apiService: SupportApi
) : AccountFeedbackService {
    override suspend fun visitorLogin(): BffBaseResp<BffVisitorLoginData> {
        // Visitor login sends an empty default request body, so only the host query goes with
        // it.
        return apiService.visitorLogin(BffVisitorLoginReq(), ClientInfo.host())
    }

    override suspend fun fetchToken(): BffBaseResp<TstTokenEntity> {
        // The token call has no body and depends only on the host query.
        return apiService.getStsToken(ClientInfo.host())
    }

    override suspend fun submitFeedback(
        uid: String,
        content: String,
        logId: String
    ): BffBaseResp<BffFeedbackCommitData> {
        // The arguments are packed into one request object by name, so swapping the string
        // parameters cannot slip through silently.
        return apiService.commitFeedback(
            BffFeedbackCommitReq(uid = uid, content = content, logId = logId),
            ClientInfo.host()
        )
    }

    override suspend fun reportClientLogs(
        logsZipUrl: String,
        tempBucket: String
    ): BffBaseResp<BffRetrieveClientLogsReportData> {
        return apiService.reportClientLogs(
            BffRetrieveClientLogsReportReq(logsZipUrl = logsZipUrl, tempBucket = tempBucket),
            ClientInfo.host()
        )
    }
}
