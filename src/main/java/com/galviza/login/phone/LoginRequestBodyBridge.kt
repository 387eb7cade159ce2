package com.galviza.login.phone

import com.galviza.login.phone.bean.LoginSmsCodeRequest
import functions.MapFunction
import okhttp3.RequestBody

internal class LoginRequestBodyBridge(
    private val request: LoginSmsCodeRequest
) : MapFunction<LoginSmsCodeRequest, RequestBody> {
    /**
     * The constructor's request is not used; only the argument reaches [passwordLoginBody].
     */
    override fun apply(input: LoginSmsCodeRequest): RequestBody = passwordLoginBody(input)
}

/**
 * The password login body: the account and its password.
 */
internal fun LoginRequestBodyBridge.passwordLoginBody(request: LoginSmsCodeRequest): RequestBody =
    request.accountJson().apply { addProperty("password", request.password) }.toJsonBody()
