/*
 * Holds one banner entry; the banner adapter matches entries by id and rebinds one when any field
 * differs.
 */
package app.home

data class HomeBannerItem(
    val id: String,
    val subjectId: String,
    val title: String,
    val coverUrl: String,
    val thumbnailUrl: String,
    val heroUrl: String,
    val year: String,
    val genre: String,
    val subjectType: Int,
    val rating: String,
    val corner: String,
    val opId: String,
    val optTitle: String
)
