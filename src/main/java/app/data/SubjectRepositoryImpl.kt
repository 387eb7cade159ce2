/*
 * Passes each subject call to SubjectApi with its arguments unchanged. The only reshaping is in
 * getResource, which sends one episode range under two pairs of parameters.
 */
package app.data

import com.transsion.tvdata.bean.BffBaseResp
import com.transsion.tvdata.bean.BffCaptionsData
import com.transsion.tvdata.bean.BffDetailRecData
import com.transsion.tvdata.bean.BffDubInfoData
import com.transsion.tvdata.bean.BffPlayInfoData
import com.transsion.tvdata.bean.BffSeasonInfoData
import com.transsion.tvdata.bean.BffSubjectInfo
import com.transsion.tvdata.bean.BffSubjectResourceData
import tv.remote.SubjectApi

class SubjectRepositoryImpl(
    private val apiService: SubjectApi
) : SubjectRepository {
    override suspend fun getSubjectInfo(subjectId: String): BffBaseResp<BffSubjectInfo> {
        return apiService.getSubject(subjectId)
    }

    override suspend fun getDetailRec(
        subjectId: String,
        page: String,
        perPage: Int
    ): BffBaseResp<BffDetailRecData> {
        // The subjectId goes by position, while page and perPage go by name. No default is applied
        // here, because the interface declares none for this method.
        return apiService.getDetailRec(subjectId, page = page, perPage = perPage)
    }

    override suspend fun getCaptions(
        subjectId: String,
        streamId: String
    ): BffBaseResp<BffCaptionsData> {
        return apiService.getStreamCaptions(subjectId, streamId)
    }

    override suspend fun getPlayInfo(
        subjectId: String,
        se: Int?,
        ep: Int?
    ): BffBaseResp<BffPlayInfoData> {
        // A null se or ep is forwarded as null, so how a missing season or episode is treated is
        // decided by SubjectApi.
        return apiService.getPlayInfo(subjectId, se, ep)
    }
    /**
     * The interface defaults apply to this override. For example, getResource("id", "1") reaches
     * the API with perPage 20 and every filter null, so both copies of the episode range are null
     * as well.
     */
    override suspend fun getResource(
        subjectId: String,
        page: String,
        perPage: Int,
        se: Int?,
        epFrom: Int?,
        epTo: Int?,
        resolution: String?,
        pagerMode: Int?
    ): BffBaseResp<BffSubjectResourceData> {
        // The episode range is sent twice, as ep_from and ep_to and again as epFrom and epTo, so
        // both must get the same values.
        return apiService.getResource(
            subjectId = subjectId,
            page = page,
            perPage = perPage,
            se = se,
            epFromSnakeCase = epFrom,
            epToSnakeCase = epTo,
            resolution = resolution,
            pagerMode = pagerMode,
            epFrom = epFrom,
            epTo = epTo
        )
    }

    /**
     * Dub info and season info each need only the subject id and forward it unchanged.
     */
    override suspend fun getDubInfo(subjectId: String): BffBaseResp<BffDubInfoData> {
        return apiService.getDubInfo(subjectId)
    }

    override suspend fun getSeasonInfo(subjectId: String): BffBaseResp<BffSeasonInfoData> {
        return apiService.getSeasonInfo(subjectId)
    }
}
