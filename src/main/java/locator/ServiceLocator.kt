package locator

import app.data.CollectionRepository
import app.data.CollectionRepositoryImpl
import app.data.HistoryRepository
import app.data.HistoryRepositoryImpl
import app.data.SubjectRepository
import app.data.SubjectRepositoryImpl
import app.data.TabRepository
import app.data.TabRepositoryImpl
import com.galviza.login.phone.LoginPhoneApi
import com.transsion.tvdata.db.HistoryDao
import com.transsion.tvdata.db.TvDatabase
import config.ClientInfo
import okhttp3.OkHttpClient
import reactive.ReactiveSource
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import tv.remote.SubjectApi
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

    /** The history table of the running application's database. */
    fun historyDao(): HistoryDao = TvDatabase.get().historyDao

    fun provideHistoryRepository(): HistoryRepository = HistoryRepositoryImpl(historyDao())

    fun provideCollectionRepository(): CollectionRepository = CollectionRepositoryImpl(TvDatabase.get().collectionDao)

    val loginPhoneApi: LoginPhoneApi by lazy {
        retrofit.newBuilder().addCallAdapterFactory(ReactiveSource.Factory).build().create(LoginPhoneApi::class.java)
    }

    private val subjectRepository: SubjectRepository by lazy { SubjectRepositoryImpl(retrofit.create(SubjectApi::class.java)) }

    fun provideSubjectRepository(): SubjectRepository = subjectRepository
}
