package com.galviza.login.phone

import com.galviza.login.phone.bean.LoginSmsCodeRequest
import functions.MapFunction
import okhttp3.RequestBody

internal class LoginRequestBodyBridge(
    private val request: LoginSmsCodeRequest
) : MapFunction<LoginSmsCodeRequest, RequestBody> {
    /**
     * The constructor's request is not used; only the argument reaches the bridge.
     */
    override fun apply(o: LoginSmsCodeRequest): RequestBody = bridgeRequestBody(o)
}

/**
 * The password login body: the account and its password.
 */
internal fun LoginRequestBodyBridge.bridgeRequestBody(request: LoginSmsCodeRequest): RequestBody =
    request.accountJson().apply { addProperty("password", request.password) }.toJsonBody()
