/*
 * History filter options, each mapped to an integer subject type code.
 */
package com.transsion.tvui.viewmodel

enum class HistoryFilter(val subjectType: Int) {
    ALL(0),
    MOVIE(1),
    TV_SHOW(2)
}
