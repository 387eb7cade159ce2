/*
 * Builds a JSON request body holding only the account fields, with no authType or code.
 */
package com.galviza.login.phone

import com.google.gson.JsonObject
import com.galviza.login.phone.bean.LoginSmsCodeRequest
import functions.MapFunction
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * SMS request body mapper.
 */
internal class SmsCodeBodyMapper(
    private val request: LoginSmsCodeRequest
) : MapFunction<LoginSmsCodeRequest, RequestBody> {
    override fun apply(input: LoginSmsCodeRequest): RequestBody {
        val params = JsonObject()
        // The branch is chosen by the constructor's request, while the values come from input:
        // authType 0 adds phone and cc, and any other value adds mail.
        if (request.authType == 0) {
            params.addProperty("phone", input.phone)
            params.addProperty("cc", input.cc)
        } else {
            params.addProperty("mail", input.mail)
        }
        return params.toString().toRequestBody("application/json".toMediaType())
    }
}
