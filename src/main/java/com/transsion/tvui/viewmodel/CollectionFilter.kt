/*
 * Filter choices, each paired with a subject type code, where ALL uses 0.
 */
package com.transsion.tvui.viewmodel

enum class CollectionFilter(val subjectType: Int) {
    ALL(0),
    MOVIE(1),
    TV_SHOW(2)
}
