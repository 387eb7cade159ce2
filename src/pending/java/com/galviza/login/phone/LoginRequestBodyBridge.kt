package com.galviza.login.phone

import com.galviza.login.phone.bean.LoginSmsCodeRequest
import functions.MapFunction
import noxid.fox.sckit.VMPPBridge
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
 * The body is built by the protected runtime.
 */
internal fun LoginRequestBodyBridge.bridgeRequestBody(request: LoginSmsCodeRequest): RequestBody =
    VMPPBridge.invoke(6549, arrayOf(this, request)) as RequestBody
