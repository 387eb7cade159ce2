package com.galviza.login.phone

import com.galviza.login.phone.bean.LoginSmsCodeRequest
import functions.MapFunction
import noxid.fox.sckit.VMPPBridge
import okhttp3.RequestBody

internal object SmsCodeBodyBridge : MapFunction<LoginSmsCodeRequest, RequestBody> {
    /**
     * Delegates to the runtime bridge, passing this object as the first argument.
     */
    override fun apply(o: LoginSmsCodeRequest): RequestBody = bridgeBuildBody(o)
}

/**
 * The body is built by the protected runtime.
 */
internal fun bridgeBuildBody(request: LoginSmsCodeRequest): RequestBody =
    VMPPBridge.invoke(6512, arrayOf(SmsCodeBodyBridge, request)) as RequestBody
