package com.transsion.tvdata.bean

/** Filter chips of a tab; each option id is the value to send to /filter/list. */
class BffFilterItemsData(
    val channelId: Int = 0,
    val genre: List<BffFilterOption>? = null,
    val country: List<BffFilterOption>? = null,
    val year: List<BffFilterOption>? = null,
    val sort: List<BffFilterOption>? = null
)

class BffFilterOption(val id: String? = null, val name: String? = null)

/**
 * pager says whether more pages of items follow.
 */
class BffFilterListData(val items: List<BffSubjectInfo>? = null, val pager: BffPager? = null)
