/*
 * Declares the per-subject calls: info, recommendations, captions per stream, play info, paged
 * resources, dub info and season info, each returning a BffBaseResp.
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

interface SubjectRepository {
    suspend fun getSubjectInfo(subjectId: String): BffBaseResp<BffSubjectInfo>
    suspend fun getDetailRec(subjectId: String, page: String, perPage: Int): BffBaseResp<BffDetailRecData>

    suspend fun getCaptions(subjectId: String, streamId: String): BffBaseResp<BffCaptionsData>

    /**
     * The se and ep values are nullable but have no defaults, so callers must pass null explicitly
     * to leave either one out.
     */
    suspend fun getPlayInfo(subjectId: String, se: Int?, ep: Int?): BffBaseResp<BffPlayInfoData>

    /**
     * Only subjectId and page are required. The perPage value defaults to 20, and the season,
     * episode range, resolution and pagerMode filters default to null.
     */
    suspend fun getResource(
        subjectId: String,
        page: String,
        perPage: Int = 20,
        se: Int? = null,
        epFrom: Int? = null,
        epTo: Int? = null,
        resolution: String? = null,
        pagerMode: Int? = null
    ): BffBaseResp<BffSubjectResourceData>

    suspend fun getDubInfo(subjectId: String): BffBaseResp<BffDubInfoData>

    suspend fun getSeasonInfo(subjectId: String): BffBaseResp<BffSeasonInfoData>
}
