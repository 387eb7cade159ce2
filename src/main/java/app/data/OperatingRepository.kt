/*
 * Declares a single call that fetches the operating list inside a BffBaseResp.
 */
package app.data

import com.transsion.tvdata.bean.BffBaseResp
import com.transsion.tvdata.bean.BffOperatingListData

interface OperatingRepository {
    suspend fun getOperatingList(): BffBaseResp<BffOperatingListData>
}
