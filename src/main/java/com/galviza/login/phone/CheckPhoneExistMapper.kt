/*
 * Maps a request body to an existence check on the view model's api, with the endpoint chosen by
 * the constructor's request.
 */
package com.galviza.login.phone

import config.ClientInfo
import com.tn.lib.net.bean.BaseDto
import com.galviza.login.phone.bean.LoginCheckPhoneExistResult
import com.galviza.login.phone.bean.LoginSmsCodeRequest
import functions.MapFunction
import okhttp3.RequestBody
import reactive.ReactiveSource

/**
 * Check phone existence via API.
 */
internal class CheckPhoneExistMapper(
    private val request: LoginSmsCodeRequest,
    private val viewModel: LoginPhoneViewModel
) : MapFunction<RequestBody, ReactiveSource<out BaseDto<LoginCheckPhoneExistResult>>> {
    override fun apply(body: RequestBody): ReactiveSource<out BaseDto<LoginCheckPhoneExistResult>> {
        // authType 0 checks the phone and also sends ClientInfo; any other value, such as 1,
        // checks the mail with the body alone.
        return if (request.authType == 0) {
            viewModel.api.checkPhoneExist(ClientInfo.get(), body)
        } else {
            viewModel.api.checkMailExist(body)
        }
    }
}
