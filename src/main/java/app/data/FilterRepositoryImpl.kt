/*
 * Forwards both filter requests to FilterApi with their values unchanged, so this layer adds no
 * defaults, validation or error handling.
 */
package app.data

import com.transsion.tvdata.bean.BffBaseResp
import com.transsion.tvdata.bean.BffFilterItemsData
import com.transsion.tvdata.bean.BffFilterListData
import tv.remote.FilterApi

class FilterRepositoryImpl(
    private val apiService: FilterApi
) : FilterRepository {
    override suspend fun getFilterList(
        channelId: Int,
        genre: String,
        country: String,
        year: String,
        sort: String,
        rate: String,
        page: Int,
        perPage: Int
    ): BffBaseResp<BffFilterListData> {
        // Arguments go by name, so the eight values (five of them similar filter strings) cannot
        // be swapped by position even if FilterApi orders its parameters differently.
        return apiService.getFilterList(
            channelId = channelId,
            genre = genre,
            country = country,
            year = year,
            sort = sort,
            rate = rate,
            page = page,
            perPage = perPage
        )
    }

    override suspend fun getFilterItems(tab: String): BffBaseResp<BffFilterItemsData> {
        return apiService.getFilterItems(tab)
    }
}
