/*
 * Declares Retrofit suspend calls that fetch data about one subject keyed by subjectId, ranging
 * from playback and caption data to recommendations and season structure. Each call's host
 * defaults to ClientInfo.host() when omitted. The paths begin with a slash, so they resolve
 * against the root of the Retrofit base URL.
 */
package tv.remote

import com.transsion.tvdata.bean.BffBaseResp
import com.transsion.tvdata.bean.BffCaptionsData
import com.transsion.tvdata.bean.BffDetailRecData
import com.transsion.tvdata.bean.BffDubInfoData
import com.transsion.tvdata.bean.BffPlayInfoData
import com.transsion.tvdata.bean.BffSeasonInfoData
import com.transsion.tvdata.bean.BffSubjectInfo
import com.transsion.tvdata.bean.BffSubjectResourceData
import retrofit2.http.GET
import retrofit2.http.Query
import config.ClientInfo

interface SubjectApi {

    /**
     * se and ep are optional. When they are null, Retrofit drops them, so the server receives only
     * subjectId and host.
     */
    @GET("/wefeed-tv-bff/subject/play-info")
    suspend fun getPlayInfo(
        @Query("subjectId") subjectId: String,
        @Query("se") se: Int? = null,
        @Query("ep") ep: Int? = null,
        @Query("host") host: String = ClientInfo.host()
    ): BffBaseResp<BffPlayInfoData>

    /**
     * Each nullable parameter is sent only when non-null. epFrom/epTo and ep_from/ep_to are
     * separate query keys, so setting epFrom does not fill ep_from; the caller must set whichever
     * form the server reads. For example, se=1, epFrom=3, epTo=5 adds se=1, epFrom=3 and epTo=5
     * beside page and perPage=20, but no snake-case keys.
     */
    @GET("/wefeed-tv-bff/subject/resource")
    suspend fun getResource(
        @Query("subjectId") subjectId: String,
        @Query("page") page: String,
        @Query("perPage") perPage: Int = 20,
        @Query("se") se: Int? = null,
        @Query("epFrom") epFrom: Int? = null,
        @Query("epTo") epTo: Int? = null,
        @Query("resolution") resolution: String? = null,
        @Query("pagerMode") pagerMode: Int? = null,
        @Query("ep_from") epFromSnakeCase: Int? = null,
        @Query("ep_to") epToSnakeCase: Int? = null,
        @Query("startPosition") startPosition: Int? = null,
        @Query("endPosition") endPosition: Int? = null,
        @Query("host") host: String = ClientInfo.host()
    ): BffBaseResp<BffSubjectResourceData>

    @GET("/wefeed-tv-bff/subject/detail-rec")
    suspend fun getDetailRec(
        @Query("subjectId") subjectId: String,
        @Query("page") page: String,
        @Query("perPage") perPage: Int = 20,
        @Query("host") host: String = ClientInfo.host()
    ): BffBaseResp<BffDetailRecData>

    @GET("/wefeed-tv-bff/subject/season-info")
    suspend fun getSeasonInfo(
        @Query("subjectId") subjectId: String,
        @Query("host") host: String = ClientInfo.host()
    ): BffBaseResp<BffSeasonInfoData>

    @GET("/wefeed-tv-bff/subject/get")
    suspend fun getSubject(
        @Query("subjectId") subjectId: String,
        @Query("host") host: String = ClientInfo.host()
    ): BffBaseResp<BffSubjectInfo>

    /**
     * Captions are requested per stream, so both the subject id and one of its stream ids are
     * required.
     */
    @GET("/wefeed-tv-bff/subject/stream-captions")
    suspend fun getStreamCaptions(
        @Query("subjectId") subjectId: String,
        @Query("streamId") streamId: String,
        @Query("host") host: String = ClientInfo.host()
    ): BffBaseResp<BffCaptionsData>

    @GET("/wefeed-tv-bff/subject/dub-info")
    suspend fun getDubInfo(
        @Query("subjectId") subjectId: String,
        @Query("host") host: String = ClientInfo.host()
    ): BffBaseResp<BffDubInfoData>
}
