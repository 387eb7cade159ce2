/*
 * Maps a request body to the view model's api smsLogin call, sending ClientInfo alongside.
 */
package com.galviza.login.phone

import config.ClientInfo
import com.tn.lib.net.bean.BaseDto
import com.galviza.loginapi.bean.UserInfo
import functions.MapFunction
import okhttp3.RequestBody
import reactive.ReactiveSource

internal class UserInfoTokenMapper(
    private val viewModel: LoginPhoneViewModel
) : MapFunction<RequestBody, ReactiveSource<out BaseDto<UserInfo>>> {
    override fun apply(body: RequestBody): ReactiveSource<out BaseDto<UserInfo>> {
        // Only smsLogin differs from UserInfoFetchMapper, which calls login with the same
        // arguments.
        return viewModel.api.smsLogin(ClientInfo.get(), body)
    }
}
