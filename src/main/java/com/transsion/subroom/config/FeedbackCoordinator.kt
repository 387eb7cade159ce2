/*
 * Supplies the feedback flow with a visitor uid and a pending log id, both held in SessionStore.
 * resolveUid reuses a cached uid when there is one, and otherwise calls the visitor-login endpoint
 * and caches the uid it returns. A failure is returned inside the Result instead of being thrown,
 * after its details are written to LogFacade.
 */
package com.transsion.subroom.config

import locator.ServiceLocator
import log.Logger
import retrofit2.HttpException

object FeedbackCoordinator {
    fun getLogId(): String? = SessionStore.getLogId()

    fun setLogId(logId: String) {
        SessionStore.setLogId(logId)
    }

    fun clearSession() {
        SessionStore.clear()
    }

    suspend fun resolveUid(): Result<String> {
        // A blank stored uid counts as absent, so it leads to a new login instead of being
        // returned.
        val cachedUid = SessionStore.getUid()?.takeIf { it.isNotBlank() }
        if (cachedUid != null) {
            LogFacade.log("i", "FeedbackCoordinator", "resolveUid use cached uid")
            return Result.success(cachedUid)
        }
        return runCatching {
            LogFacade.log("i", "FeedbackCoordinator", "resolveUid request visitor-login")
            val response = ServiceLocator.accountFeedback().visitorLogin()
            if (!response.isSuccess()) {
                LogFacade.log("e", "FeedbackCoordinator", "auth_fail api=visitor-login code=${response.getCode()} message=${response.getMessage().orEmpty()}")
                error("visitorLogin failed, code=${response.getCode()}, message=${response.getMessage()}")
            }
            val uid = response.getData()?.getUid().orEmpty()
            if (uid.isBlank()) {
                error("visitorLogin uid is empty")
            }
            // The uid is cached only after both checks pass, so a failed call or a blank uid is
            // never stored.
            SessionStore.setUid(uid)
            Logger.log("FeedbackCoordinator", "resolveUid() fetched and cached uid", false)
            LogFacade.log("i", "FeedbackCoordinator", "resolveUid success and cached")
            uid
        }.onFailure { error ->
            if (error is HttpException) {
                // Reading the error body is guarded, so a failed read gives an empty string and
                // the original error is still the one logged and returned.
                val body = runCatching { error.response()?.errorBody()?.string().orEmpty() }.getOrDefault("")
                if (body.isNotBlank()) {
                    LogFacade.log("e", "FeedbackCoordinator", "resolveUid http errorBody=$body")
                }
                val httpCode = runCatching { error.code() }.getOrDefault(-1)
                LogFacade.log("e", "FeedbackCoordinator", "auth_fail api=visitor-login httpCode=$httpCode")
            }
            LogFacade.log("e", "FeedbackCoordinator", "resolveUid failed, error=${error.message.orEmpty()}")
        }
    }
}
