/*
 * Sorts PlayerOption entries in descending numeric order of their value; values that are not
 * integers, such as "abc", rank as 0.
 */
package com.transsion.tvui.fragment

import com.transsion.tvplayer.PlayerOption
import java.util.Comparator

private class DescendingNumericSortComparator<T : Any?> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        val bValue = (b as PlayerOption).value
        val bNum = bValue.toIntOrNull() ?: 0
        val aNum = (a as PlayerOption).value.toIntOrNull() ?: 0
        return compareValues(bNum, aNum)
    }
}
