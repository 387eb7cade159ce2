/*
 * Returns TabApi's tab list response directly, with no parameters, caching or mapping.
 */
package app.data

import com.transsion.tvdata.bean.BffBaseResp
import com.transsion.tvdata.bean.BffGetTabListData
import tv.remote.TabApi

class TabRepositoryImpl(
    private val apiService: TabApi
) : TabRepository {
    override suspend fun getTabList(): BffBaseResp<BffGetTabListData> {
        return apiService.getTabList()
    }
}
