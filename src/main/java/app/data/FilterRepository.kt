/*
 * Declares the filtered listing query, which takes a channel id, five filter strings and
 * page/perPage paging, and the lookup of filter items for one tab.
 */
package app.data

import com.transsion.tvdata.bean.BffBaseResp
import com.transsion.tvdata.bean.BffFilterItemsData
import com.transsion.tvdata.bean.BffFilterListData

interface FilterRepository {
    suspend fun getFilterList(
        channelId: Int,
        genre: String,
        country: String,
        year: String,
        sort: String,
        rate: String,
        page: Int,
        perPage: Int
    ): BffBaseResp<BffFilterListData>

    suspend fun getFilterItems(tab: String): BffBaseResp<BffFilterItemsData>
}
