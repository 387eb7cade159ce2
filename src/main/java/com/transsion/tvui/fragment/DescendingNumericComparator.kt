/*
 * Orders PlayerOption items by their value parsed as an integer, largest first, so "1080" precedes
 * "720"; unparsable values count as 0.
 */
package com.transsion.tvui.fragment

import com.transsion.tvplayer.PlayerOption
import java.util.Comparator

internal class DescendingNumericComparator<T : Any?> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        val bNum = (b as PlayerOption).value.toIntOrNull() ?: 0
        val aNum = (a as PlayerOption).value.toIntOrNull() ?: 0
        return compareValues(bNum, aNum)
    }
}
