package com.transsion.tvdata.bean

/** Search page start data: hot words, what everyone searches, and the result tabs. */
class BffSearchRankData(
    val hot: List<String>? = null,
    val everyoneSearch: List<BffSearchRankEveryoneSearch>? = null,
    val tabs: List<BffSearchRankTab>? = null
)

class BffSearchRankEveryoneSearch(val title: String? = null)

/** subjectType 0 is all, 1 movies, 2 series. */
class BffSearchRankTab(val subjectType: Int = 0, val name: String? = null)

/**
 * Same entry type as everyoneSearch in BffSearchRankData.
 */
class BffEveryoneSearchData(val items: List<BffSearchRankEveryoneSearch>? = null)

class BffSearchSuggestData(val items: List<BffSearchSuggestItem>? = null)

/**
 * One suggested word; it may be null.
 */
class BffSearchSuggestItem(val word: String? = null)

class BffSearchResultData(val items: List<BffSubjectInfo>? = null)
