/*
 * Maps a request body to the view model's api login call, passing ClientInfo along with it.
 */
package com.galviza.login.phone

import config.ClientInfo
import com.tn.lib.net.bean.BaseDto
import com.galviza.loginapi.bean.UserInfo
import functions.MapFunction
import okhttp3.RequestBody
import reactive.ReactiveSource

/**
 * Login user mapper.
 */
internal class LoginUserMapper(
    private val viewModel: LoginPhoneViewModel
) : MapFunction<RequestBody, ReactiveSource<out BaseDto<UserInfo>>> {
    override fun apply(body: RequestBody): ReactiveSource<out BaseDto<UserInfo>> {
        // UserInfoFetchMapper makes the same call; UserInfoTokenMapper uses smsLogin instead.
        return viewModel.api.login(ClientInfo.get(), body)
    }
}
