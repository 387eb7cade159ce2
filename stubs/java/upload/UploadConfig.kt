// Stand-in for the vendor log-upload SDK (not served by any registry): what the app tells the SDK
// about the upload (token, log files, where the result is reported).
package upload

import com.google.gson.JsonObject
import com.transsion.upload.bean.LoggerBean
import com.transsion.upload.bean.TstTokenEntity

abstract class UploadConfig {
    /** Fetches an upload token; calls exactly one of [success] or [failed]. */
    abstract suspend fun getTstToken(success: (TstTokenEntity) -> Unit, failed: (String) -> Unit)

    abstract fun getExtraLogPaths(): List<String>

    /** The directory that holds the log file named by [getLogFileName]. */
    abstract fun getDefaultLogPath(): String

    /** Reports the uploaded archive (`logsZipUrl`, `tempBucket`); [callback] gets its log id, or null. */
    abstract fun reportUploadLogsResult(json: JsonObject, callback: (LoggerBean?) -> Unit)

    abstract fun getPackageName(): String

    abstract fun getLogFileName(): String

    abstract fun getUid(): String
}
