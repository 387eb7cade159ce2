/*
 * Declares one call that fetches the tab list inside a BffBaseResp.
 */
package app.data

import com.transsion.tvdata.bean.BffBaseResp
import com.transsion.tvdata.bean.BffGetTabListData

interface TabRepository {
    suspend fun getTabList(): BffBaseResp<BffGetTabListData>
}
