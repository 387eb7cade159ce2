/*
 * Immutable value for one home shelf entry; only id, subjectId, title and both URLs lack defaults.
 */
package app.home

data class HomeShelfItem(
    val id: String,
    val subjectId: String,
    val title: String,
    val coverUrl: String,
    val thumbnailUrl: String,
    val subjectType: Int = 0,
    val opId: String = "",
    val optTitle: String = "",
    val corner: String = ""
)
