/*
 * Process-wide holder of the network client and data sources. The Retrofit instance is built on
 * first use and then reused. The network-backed repositories and APIs are lazily created
 * singletons over it. The history and collection repositories are built anew on each call over the
 * database's DAOs. Kotlin's default lazy is synchronized, so concurrent first calls still create
 * one instance.
 */
package locator

import app.data.CollectionRepository
import app.data.CollectionRepositoryImpl
import app.data.FilterRepository
import app.data.FilterRepositoryImpl
import app.data.HistoryRepository
import app.data.HistoryRepositoryImpl
import app.data.HomeDataManager
import app.data.SearchRepository
import app.data.SearchRepositoryImpl
import app.data.OperatingRepositoryImpl
import app.data.AccountFeedbackService
import app.data.AccountFeedbackServiceImpl
import app.data.SubjectRepository
import app.data.SubjectRepositoryImpl
import app.data.TabRepository
import app.data.TabRepositoryImpl
import com.galviza.login.phone.LoginPhoneApi
import com.transsion.subroom.deeplink.ILaunchApi
import com.transsion.tvdata.db.HistoryDao
import com.transsion.tvdata.db.TvDatabase
import config.ClientInfo
import okhttp3.OkHttpClient
import reactive.ReactiveSource
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import tv.remote.FilterApi
import tv.remote.HomeApi
import tv.remote.SearchApi
import tv.remote.SupportApi
import tv.remote.SubjectApi
import tv.remote.TabApi
import java.util.concurrent.TimeUnit

/** Builds the API client and hands out the repositories the screens use. */
object ServiceLocator {
    /**
     * The base URL is read from ClientInfo only once, at first access, so changing the
     * subroom.baseUrl property afterwards does not affect this client; connect timeout is 15 s and
     * read timeout 30 s.
     */
    val retrofit: Retrofit by lazy {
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

    val tabRepository: TabRepository by lazy { TabRepositoryImpl(retrofit.create(TabApi::class.java)) }

    /** The history table of the running application's database. */
    fun historyDao(): HistoryDao = TvDatabase.get().historyDao

    /**
     * Builds a new repository on every call, unlike the lazy singletons in this object.
     */
    fun provideHistoryRepository(): HistoryRepository = HistoryRepositoryImpl(historyDao())

    fun provideCollectionRepository(): CollectionRepository = CollectionRepositoryImpl(TvDatabase.get().collectionDao)

    val loginPhoneApi: LoginPhoneApi by lazy {
        // newBuilder copies the base URL, client and Gson converter and adds
        // ReactiveSource.Factory to this copy only, so the shared retrofit keeps its own call
        // adapters.
        retrofit.newBuilder().addCallAdapterFactory(ReactiveSource.Factory).build().create(LoginPhoneApi::class.java)
    }

    val filterRepository: FilterRepository by lazy { FilterRepositoryImpl(retrofit.create(FilterApi::class.java)) }

    /**
     * Private lazy backing value, so homeDataManager() hands out one shared HomeDataManager.
     */
    private val homeData: HomeDataManager by lazy { HomeDataManager(OperatingRepositoryImpl(retrofit.create(HomeApi::class.java))) }

    fun homeDataManager(): HomeDataManager = homeData

    val launchApi: ILaunchApi by lazy {
        // Built the same way as loginPhoneApi, as a separate Retrofit copy with the reactive call
        // adapter.
        retrofit.newBuilder().addCallAdapterFactory(ReactiveSource.Factory).build().create(ILaunchApi::class.java)
    }

    private val searchRepository: SearchRepository by lazy { SearchRepositoryImpl(retrofit.create(SearchApi::class.java)) }

    fun provideSearchRepository(): SearchRepository = searchRepository

    /** Any API interface over the same client. */
    fun <T> create(service: Class<T>): T = retrofit.create(service)

    private val accountFeedbackService: AccountFeedbackService by lazy { AccountFeedbackServiceImpl(create(SupportApi::class.java)) }

    /** Visitor login, feedback and client-log reports. */
    fun accountFeedback(): AccountFeedbackService = accountFeedbackService

    private val subjectRepository: SubjectRepository by lazy { SubjectRepositoryImpl(retrofit.create(SubjectApi::class.java)) }

    fun provideSubjectRepository(): SubjectRepository = subjectRepository
}
