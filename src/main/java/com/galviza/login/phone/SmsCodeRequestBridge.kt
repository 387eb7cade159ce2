package com.galviza.login.phone

import com.galviza.login.phone.bean.LoginSmsCodeRequest
import functions.MapFunction
import okhttp3.RequestBody

internal object SmsCodeRequestBridge : MapFunction<LoginSmsCodeRequest, RequestBody> {
    /**
     * Builds the SMS-code login body of the argument.
     */
    override fun apply(request: LoginSmsCodeRequest): RequestBody = smsLoginBody(request)
}

/**
 * The SMS-code login body: the account and the code it was sent.
 */
internal fun smsLoginBody(request: LoginSmsCodeRequest): RequestBody =
    request.accountJson().apply { addProperty("code", request.code) }.toJsonBody()
