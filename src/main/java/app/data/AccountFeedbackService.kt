/*
 * Declares four suspending backend calls (visitor login, token fetch, feedback submission and
 * client log report), each returning its payload inside a BffBaseResp, so all must be called from
 * a coroutine.
 */
package app.data

import com.transsion.tvdata.bean.BffBaseResp
import com.transsion.tvdata.bean.BffFeedbackCommitData
import com.transsion.tvdata.bean.BffRetrieveClientLogsReportData
import com.transsion.tvdata.bean.BffVisitorLoginData
import com.transsion.upload.bean.TstTokenEntity

interface AccountFeedbackService {
    suspend fun visitorLogin(): BffBaseResp<BffVisitorLoginData>

    suspend fun fetchToken(): BffBaseResp<TstTokenEntity>

    suspend fun submitFeedback(uid: String, content: String, logId: String): BffBaseResp<BffFeedbackCommitData>

    suspend fun reportClientLogs(logsZipUrl: String, tempBucket: String): BffBaseResp<BffRetrieveClientLogsReportData>
}
