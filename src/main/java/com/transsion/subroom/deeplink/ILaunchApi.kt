/*
 * Retrofit interface that asks the backend for the long form of a shared URL and returns it as a
 * UrlBean inside BaseDto.
 */
package com.transsion.subroom.deeplink

import androidx.annotation.Keep
import com.tn.lib.net.bean.BaseDto
import config.ClientInfo
import java.io.Serializable
import reactive.ReactiveSource
import retrofit2.http.GET
import retrofit2.http.Query

interface ILaunchApi {
    @Keep
    data class UrlBean(var url: String?) : Serializable

    /**
     * Callers usually pass only url, because host defaults to ClientInfo.host() on each call.
     */
    @GET("/wefeed-mobile-bff/share/longurl")
    fun getWholeUrl(
        @Query("url") url: String,
        @Query("host") host: String = ClientInfo.host()
    ): ReactiveSource<BaseDto<UrlBean>>
}
