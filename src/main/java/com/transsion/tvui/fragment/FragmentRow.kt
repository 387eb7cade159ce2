/*
 * Distinguishes two banner rows from shelf and history rows, which carry their adapter positions.
 */
package com.transsion.tvui.fragment

sealed class FragmentRow {
    data object BannerMain : FragmentRow()
    data object BannerThumbnail : FragmentRow()
    data class ShelfRow(val rowIndex: Int, val adapterPosition: Int) : FragmentRow()
    data class HistoryRow(val adapterPosition: Int) : FragmentRow()
}
