package locator

import app.data.AccountFeedbackService
import app.data.AccountFeedbackServiceImpl
import app.data.TabRepository
import app.data.TabRepositoryImpl
import config.ClientInfo
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import tv.remote.SupportApi
import tv.remote.TabApi
import java.util.concurrent.TimeUnit

/** Builds the API client and hands out the repositories the screens use. */
object ServiceLocator {
    private val retrofit: Retrofit by lazy {
        Retrofit.Builder()
            .baseUrl(ClientInfo.baseUrl())
            .client(
                OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build()
            )
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    val tabList: TabRepository by lazy { TabRepositoryImpl(retrofit.create(TabApi::class.java)) }

    /** Any API interface over the same client. */
    fun <T> create(service: Class<T>): T = retrofit.create(service)

    private val accountFeedbackService: AccountFeedbackService by lazy { AccountFeedbackServiceImpl(create(SupportApi::class.java)) }

    /** Visitor login, feedback and client-log reports. */
    fun accountFeedback(): AccountFeedbackService = accountFeedbackService
}
