/*
 * Returns HomeApi's operating list response as is, with no request parameters, caching or error
 * handling in this layer.
 */
package app.data

import com.transsion.tvdata.bean.BffBaseResp
import com.transsion.tvdata.bean.BffOperatingListData
import tv.remote.HomeApi

class OperatingRepositoryImpl(
    private val apiService: HomeApi
) : OperatingRepository {
    override suspend fun getOperatingList(): BffBaseResp<BffOperatingListData> {
        return apiService.getOperatingList()
    }
}
