package com.galviza.login.phone

import com.galviza.login.phone.bean.LoginSmsCodeRequest
import functions.MapFunction
import noxid.fox.sckit.VMPPBridge
import okhttp3.RequestBody

internal object SmsCodeRequestBridge : MapFunction<LoginSmsCodeRequest, RequestBody> {
    /**
     * Delegates to the runtime bridge with this object as the first argument.
     */
    override fun apply(o: LoginSmsCodeRequest): RequestBody = bridgeLoginBody(o)
}

/**
 * The body is built by the protected runtime.
 */
internal fun bridgeLoginBody(request: LoginSmsCodeRequest): RequestBody =
    VMPPBridge.invoke(6522, arrayOf(SmsCodeRequestBridge, request)) as RequestBody
