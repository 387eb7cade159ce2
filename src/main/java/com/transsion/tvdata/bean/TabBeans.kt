package com.transsion.tvdata.bean

/** Top tabs of /tab/list; the client orders them by sort. */
class BffGetTabListData(val tabs: List<BffTabItem>? = null)

/**
 * sort is 0 when absent, so such tabs sort together.
 */
class BffTabItem(val tabId: String? = null, val name: String? = null, val sort: Int = 0)
