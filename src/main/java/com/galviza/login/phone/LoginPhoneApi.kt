/*
 * Retrofit declarations of the sign-in service's four POST calls: whether a phone or an e-mail
 * already has an account, password login and SMS-code login. Each returns a ReactiveSource of a
 * BaseDto envelope whose data is either the exist result or the signed-in user.
 */
package com.galviza.login.phone

import com.galviza.login.phone.bean.LoginCheckPhoneExistResult
import com.galviza.loginapi.bean.UserInfo
import com.tn.lib.net.bean.BaseDto
import okhttp3.RequestBody
import reactive.ReactiveSource
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The sign-in service's phone / e-mail calls; clientInfo is `ClientInfo.get()`, the bodies come
 * from the body mappers and bridges.
 */
interface LoginPhoneApi {
    @POST("/wefeed-tv-bff/user/phone/exist")
    fun checkPhoneExist(
        @Query("clientInfo") clientInfo: String,
        @Body body: RequestBody
    ): ReactiveSource<BaseDto<LoginCheckPhoneExistResult>>

    /**
     * Unlike the other three calls, the mail check sends no clientInfo query parameter.
     */
    @POST("/wefeed-tv-bff/user/mail/exist")
    fun checkMailExist(@Body body: RequestBody): ReactiveSource<BaseDto<LoginCheckPhoneExistResult>>

    @POST("/wefeed-tv-bff/user/login")
    fun login(@Query("clientInfo") clientInfo: String, @Body body: RequestBody): ReactiveSource<BaseDto<UserInfo>>

    @POST("/wefeed-tv-bff/user/sms-login")
    fun smsLogin(@Query("clientInfo") clientInfo: String, @Body body: RequestBody): ReactiveSource<BaseDto<UserInfo>>
}
