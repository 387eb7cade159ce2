package com.transsion.tvdata.bean

/** A movie (subjectType 1) or series (subjectType 2). */
class BffSubjectInfo(
    val subjectId: String? = null,
    val title: String? = null,
    val subjectType: Int = 0,
    val cover: BffCover? = null,
    val corner: String? = null,
    val ops: String? = null,
    val totalEpisode: Int = 0,
    val genre: String? = null,
    val releaseDate: String? = null,
    val imdbRatingValue: String? = null
)

/** An image; width and height are 0 when unknown. */
class BffCover(
    val url: String? = null,
    val thumbnail: String? = null,
    val width: Int = 0,
    val height: Int = 0
)

class BffDetailRecData(val items: List<BffSubjectInfo>? = null)

/** The other dubbed versions of a subject. */
class BffDubInfoData(val items: List<BffSubjectInfo>? = null)

/**
 * Data classes, so two season lists compare by value.
 */
data class BffSeasonInfoData(val seasons: List<BffSeasonInfo>? = null)

data class BffSeasonInfo(val se: Int = 0, val maxEp: Int = 0, val allEp: List<Int>? = null)

class BffPlayInfoData(
    val streams: List<BffStreamInfo>? = null,
    val resources: List<BffResourceInfo>? = null
)

/** resolutions is a comma list such as "720p,1080p"; duration is in seconds. */
class BffStreamInfo(
    val id: String? = null,
    val url: String? = null,
    val format: String? = null,
    val streamType: Int? = null,
    val resolutions: String? = null,
    val signCookie: String? = null,
    val duration: Long? = null
)

/**
 * duration is 0 when absent, unlike the nullable duration of BffStreamInfo.
 */
class BffResourceInfo(val url: String? = null, val resolution: String? = null, val duration: Long = 0)

class BffSubjectResourceData(
    val items: List<BffSubjectResource>? = null,
    val pager: BffPager? = null
)

/**
 * se and ep are null when absent, not 0.
 */
class BffSubjectResource(val se: Int? = null, val ep: Int? = null)

/** Paging state; page numbers travel as strings. */
class BffPager(val hasMore: Boolean? = null, val nextPage: String? = null, val page: String? = null)

/**
 * captions is null when the response has none.
 */
class BffCaptionsData(val captions: List<BffExtCaption>? = null)

/** An external subtitle file of a stream, in language lan. */
class BffExtCaption(val id: String? = null, val lan: String? = null, val url: String? = null)
