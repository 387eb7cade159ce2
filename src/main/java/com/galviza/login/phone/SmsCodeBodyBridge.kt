package com.galviza.login.phone

import com.google.gson.JsonObject
import com.galviza.login.phone.bean.LoginSmsCodeRequest
import functions.MapFunction
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

internal object SmsCodeBodyBridge : MapFunction<LoginSmsCodeRequest, RequestBody> {
    /**
     * Builds the send-code body of the argument.
     */
    override fun apply(request: LoginSmsCodeRequest): RequestBody = sendCodeBody(request)
}

/**
 * The send-code body: the account (phone and cc for authType 0, else mail) and its authType.
 */
internal fun sendCodeBody(request: LoginSmsCodeRequest): RequestBody =
    request.accountJson().apply { addProperty("authType", request.authType) }.toJsonBody()

/**
 * The account fields of the request as JSON: phone and cc for authType 0, mail for any other.
 */
internal fun LoginSmsCodeRequest.accountJson(): JsonObject = JsonObject().apply {
    if (authType == 0) {
        addProperty("phone", phone)
        addProperty("cc", cc)
    } else {
        addProperty("mail", mail)
    }
}

internal fun JsonObject.toJsonBody(): RequestBody = toString().toRequestBody("application/json".toMediaType())
