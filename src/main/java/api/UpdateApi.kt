package api

import com.blankj.utilcode.util.AppUtils
import com.transsion.version.update.RemoteVersionInfo
import config.ClientInfo
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/** The update service: is there a version newer than this app's? */
interface UpdateApi {

    /** [bff] is the backend the check goes to, [channel] the release channel (blank: the default). */
    @GET("/{bff}/app/upgrade/check")
    suspend fun checkUpdate(
        @Path("bff") bff: String,
        @Query("channel") channel: String,
        @Query("versionCode") versionCode: Int = AppUtils.getAppVersionCode(),
        @Query("host") host: String = ClientInfo.host()
    ): VersionCheckResp

    /** `code` "0" is success. */
    class VersionCheckResp(val code: String? = null, val data: RemoteVersionInfo? = null)
}
