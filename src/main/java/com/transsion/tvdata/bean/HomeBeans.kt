package com.transsion.tvdata.bean

/** Home operating rows of /home/operating: one banner row and several subject rows. */
class BffOperatingListData(val items: List<BffOperatingItem>? = null)

/**
 * Every parameter has a default, so a no-argument constructor exists. type is null for a row name
 * not in BffTvOpsItemType.
 */
class BffOperatingItem(
    val position: Int = 0,
    val type: BffTvOpsItemType? = null,
    val opId: String? = null,
    val title: String? = null,
    val subjects: List<BffOperatingSubject>? = null
)

/** Row kinds, read from their JSON names; an unknown name reads as null. */
enum class BffTvOpsItemType { TV_OPS_UNKNOWN, TV_OPS_BANNER, TV_OPS_SUBJECT_LIST }

/**
 * Every parameter has a default, so a no-argument constructor exists.
 */
class BffOperatingSubject(
    val subjectId: String? = null,
    val title: String? = null,
    val subjectType: Int = 0,
    val genre: String? = null,
    val releaseDate: String? = null,
    val imdbRatingValue: String? = null,
    val corner: String? = null,
    val cover: BffCover? = null,
    val bannerImage: BffCover? = null
)
