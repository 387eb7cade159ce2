/*
 * Submits a user feedback entry to the backend along with an uploaded log id. submit resolves the
 * uid and reuses a log id saved from an earlier attempt if there is one. Otherwise it initializes
 * the upload SDK once, places the log file in the SDK's log directory, and suspends until the SDK
 * callback supplies a log id. It then commits the feedback. The SDK config built here fetches
 * upload tokens and reports the uploaded archive back to the backend, which returns the log id.
 * The shared state is uploadLogDir and sdkInitialized, set once under lock.
 */
package com.transsion.subroom.config

import com.blankj.utilcode.util.AppUtils
import com.google.gson.JsonObject
import com.transsion.upload.bean.LoggerBean
import com.transsion.upload.bean.TstTokenEntity
import com.transsion.upload.bean.UploadTstTokenStorageType
import com.transsion.upload.log.UploadLoggerManager
import java.io.File
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import locator.ServiceLocator
import log.Logger
import upload.UploadConfig
import upload.UploadListener
import upload.UploadSdk

object FeedbackUploadCoordinator {

    /**
     * Every failure, from uid resolution through commit, is caught here, logged, and returned as a
     * failed Result instead of being thrown to the caller.
     */
    suspend fun submit(content: String): Result<Unit> = runCatching {
        LogFacade.log(
            "i",
            TAG,
            "submit start, content=$content"
        )
        val uid = FeedbackCoordinator.resolveUid().getOrThrow()
        LogFacade.log("i", TAG, "submit uid resolved")
        // A non-blank stored log id means an earlier upload succeeded but its commit did not
        // finish, so the log is not uploaded again.
        val pendingLogId = FeedbackCoordinator.getLogId()?.takeIf { it.isNotBlank() }
        if (pendingLogId != null) {
            LogFacade.log("i", TAG, "submit use pendingLogId")
            commit(uid, content, pendingLogId)
            // The session is cleared only after commit returns, so a failed commit keeps the log
            // id for the next attempt.
            FeedbackCoordinator.clearSession()
            Logger.logInfo(TAG, arrayOf("submit by pendingLogId success"), false)
            LogFacade.log("i", TAG, "submit pendingLogId commit success")
            return@runCatching
        }

        val logFile = LogFacade.getLogFile() ?: error("feedback log file is empty")
        LogFacade.log("i", TAG, "submit log ready, size=${logFile.length()}")
        // Initialization must run before syncSourceLog, which reads the uploadLogDir set during
        // initialization and fails while it is still null.
        initUploadSdk(logFile).getOrThrow()
        syncSourceLog(logFile).getOrThrow()
        LogFacade.log("i", TAG, "upload report start")
        val uploadResult = uploadLogAndReport().getOrThrow()
        // The log id is stored before commit, so if commit throws, the next submit skips the
        // upload and retries with this id.
        FeedbackCoordinator.setLogId(uploadResult.logId)
        LogFacade.log("i", TAG, "upload report success, logId=${uploadResult.logId}")
        LogFacade.log("i", TAG, "commit start")
        commit(uid, content, uploadResult.logId)
        FeedbackCoordinator.clearSession()
        LogFacade.log("i", TAG, "commit success")
    }.onFailure { error ->
        LogFacade.log("e", TAG, "submit failed, error=${error.message.orEmpty()}")
    }

    /**
     * Suspends until UploadCallback resumes the continuation. If uploadLogs throws synchronously,
     * the failure is delivered here instead. The isActive checks prevent a second resume after a
     * callback or a cancellation.
     */
    private suspend fun uploadLogAndReport(): Result<UploadResult> = suspendCancellableCoroutine { continuation ->
        try {
            UploadLoggerManager.uploadLogs(UploadCallback(continuation))
        } catch (error: Throwable) {
            if (continuation.isActive) {
                LogFacade.log(
                    "e",
                    TAG,
                    "upload process exception, error=${error.message.orEmpty()}"
                )
                continuation.resume(Result.failure(IllegalStateException("upload process exception: ${error.message.orEmpty()}")))
            }
        }
    }

    /**
     * The error thrown on a non-success response reaches submit's runCatching and becomes its
     * failure.
     */
    private suspend fun commit(
        uid: String,
        content: String,
        logId: String
    ) {
        val response = ServiceLocator.accountFeedback().submitFeedback(
            uid,
            content,
            logId
        )
        if (!response.isSuccess) {
            LogFacade.log(
                "e",
                TAG,
                "commit failed, code=${response.code}, message=${response.message.orEmpty()}"
            )
            error("commitFeedback failed, code=${response.code}, message=${response.message.orEmpty()}")
        }
    }

    /**
     * Uses double-checked locking: the volatile flag skips the lock after the first success. If
     * the parent directory is missing, sdkInitialized stays false and the next call retries. Once
     * set, the SDK keeps the directory of the first log file it was given.
     */
    private fun initUploadSdk(sourceLog: File): Result<Unit> = runCatching {
        if (!sdkInitialized) {
            synchronized(lock) {
                if (!sdkInitialized) {
                    val uploadLogDir = sourceLog.parentFile?.absolutePath
                        ?: error("feedback log parent dir is null")
                    val config = createUploadConfig(uploadLogDir = uploadLogDir)
                    UploadSdk.initialize(config)
                    // uploadLogDir is written before sdkInitialized, so any thread that sees the
                    // flag as true also sees the directory.
                    this.uploadLogDir = uploadLogDir
                    sdkInitialized = true
                    LogFacade.log(
                        "i",
                        TAG,
                        "upload sdk init success, uploadLogDir=$uploadLogDir"
                    )
                }
            }
        }
    }

    /**
     * Example: if the first log is /a/b/x.log, the upload dir is /a/b and the target is the same
     * path, so nothing is copied. A later /c/y.log is copied to /a/b/y.log, overwriting any older
     * copy.
     */
    private fun syncSourceLog(sourceLog: File): Result<Unit> = runCatching {
        val logDir = uploadLogDir ?: error("upload config is null")
        check(logDir.isNotBlank()) { "upload defaultLogPath is blank" }
        val uploadDir = File(logDir)
        if (!uploadDir.exists() && !uploadDir.mkdirs()) {
            error("create upload log dir failed: ${uploadDir.absolutePath}")
        }
        if (!uploadDir.isDirectory) error("upload defaultLogPath is not directory: ${uploadDir.absolutePath}")
        val targetLog = File(uploadDir, sourceLog.name)
        if (targetLog.absolutePath == sourceLog.absolutePath) {
            LogFacade.log("i", TAG, "upload source already ready")
            return@runCatching
        }
        sourceLog.copyTo(targetLog, overwrite = true)
        Logger.logInfo(
            TAG,
            arrayOf("upload source check: path=${targetLog.absolutePath}, size=${targetLog.length()}"),
            false,
        )
        LogFacade.log(
            "i",
            TAG,
            "sync feedback log to upload source path: ${targetLog.absolutePath}"
        )
    }

    private fun createUploadConfig(uploadLogDir: String): UploadConfig {
        // The SDK calls back into this object with the directory captured when the SDK was first
        // initialized.
        return object : UploadConfig() {
            // The upload token comes from the backend (GET upload/sts-token); every outcome ends
            // in exactly one of success or failed.
            override suspend fun getTstToken(
                success: (TstTokenEntity) -> Unit,
                failed: (String) -> Unit
            ) {
                // A thrown request is reported through failed, so the SDK is always answered and
                // never left waiting on an exception.
                val response = try {
                    ServiceLocator.accountFeedback().fetchToken()
                } catch (e: Exception) {
                    LogFacade.log("e", TAG, "sts-token request failed, error=${e.message.orEmpty()}")
                    return failed("upload token request failed: ${e.message.orEmpty()}")
                }
                val token = response.data
                if (response.isSuccess && token != null) {
                    success(token)
                } else {
                    failed("upload token failed, code=${response.code}, message=${response.message.orEmpty()}")
                }
            }

            override fun getExtraLogPaths(): List<String> {
                return emptyList()
            }

            override fun getDefaultLogPath(): String {
                return uploadLogDir
            }

            /**
             * Runs on a new IO-dispatcher scope so the SDK thread is not blocked by the network
             * report.
             */
            override fun reportUploadLogsResult(
                json: JsonObject,
                callback: (LoggerBean?) -> Unit
            ) {
                CoroutineScope(Dispatchers.IO).launch {
                    // A missing or non-string field becomes an empty string instead of throwing,
                    // which then falls into the null-callback branch below.
                    val logsZipUrl = runCatching {
                        json.get("logsZipUrl")?.asString.orEmpty()
                    }.getOrDefault("")
                    val tempBucket = runCatching {
                        json.get("tempBucket")?.asString.orEmpty()
                    }.getOrDefault("")
                    if (logsZipUrl.isBlank() || tempBucket.isBlank()) {
                        callback.invoke(null)
                        return@launch
                    }
                    runCatching {
                        val response = ServiceLocator.accountFeedback().reportClientLogs(
                            logsZipUrl,
                            tempBucket,
                        )
                        if (!response.isSuccess) {
                            callback.invoke(null)
                            return@runCatching
                        }
                        // A null or blank log id counts as failure, so the SDK receives null
                        // rather than an empty LoggerBean.
                        val logId = response.data?.logId?.takeIf { it.isNotBlank() }
                        if (logId == null) {
                            callback.invoke(null)
                            return@runCatching
                        }
                        callback.invoke(LoggerBean(logId))
                    }.onFailure {
                        callback.invoke(null)
                    }
                }
            }

            override fun getPackageName(): String {
                return AppUtils.getAppPackageName()
            }

            override fun getLogFileName(): String {
                return "feedback_effective.log"
            }

            override fun getUid(): String {
                return SessionStore.getUid().orEmpty()
            }
        }
    }

    private data class UploadResult(
        val logId: String,
    )

    /**
     * Bridges the SDK listener to the suspended uploadLogAndReport. Each callback first checks
     * isActive, so late or repeated callbacks after a resume or a cancellation are ignored.
     */
    private class UploadCallback(
        private val continuation: CancellableContinuation<Result<UploadResult>>,
    ) : UploadListener {
        override fun onSuccess(localFilePath: String, url: String, bucket: String) {
            if (!continuation.isActive) return
            // The first argument passed to onSuccess is used as the log id; a blank value after
            // trimming is treated as an upload failure.
            val logId = localFilePath.trim()
            if (logId.isBlank()) {
                continuation.resume(Result.failure(IllegalStateException("logId is empty after upload report")))
                return
            }
            LogFacade.log(
                "i",
                TAG,
                "upload callback success, bucket=$bucket, url=$url"
            )
            continuation.resume(Result.success(UploadResult(logId = logId)))
        }

        override fun onProgressCallback(localFilePath: String, currentSize: Long, totalSize: Long) = Unit

        override fun onFailure(
            localFilePath: String?,
            clientException: String?,
            serviceException: String?,
            storage: UploadTstTokenStorageType?
        ) {
            if (!continuation.isActive) return
            // The service message is preferred over the client message. Example: serviceException
            // "" and clientException null give "upload failed".
            val reason = serviceException?.takeIf { it.isNotBlank() } ?: clientException.orEmpty().ifBlank { "upload failed" }
            Logger.logError(TAG, "upload failed, storage=${storage?.type.orEmpty()}, message=$reason", false)
            LogFacade.log(
                "e",
                TAG,
                "upload callback failed, storage=${storage?.type.orEmpty()}, message=$reason"
            )
            continuation.resume(Result.failure(IllegalStateException(reason)))
        }
    }

    private const val TAG = "FeedbackUploadCoordinator"
    /**
     * Set only by initUploadSdk and never cleared, so it keeps the first log's parent directory
     * for the life of the process.
     */
    @Volatile
    private var uploadLogDir: String? = null
    /**
     * Never reset to false, so the SDK is initialized at most once per process once a call
     * succeeds.
     */
    @Volatile
    private var sdkInitialized = false
    private val lock = Any()
}
