/*
 * Builds an Indicator from a hand-made attribute set and checks that it creates one dot child per
 * CustomIndicatorSize, puts the 4px horizontal margin before every dot except the first, and gives
 * the selected dot a different background drawable.
 */
package com.transsion.subroom.guide

import com.transsion.baseui.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.view.ViewGroup

@RunWith(RobolectricTestRunner::class)
class IndicatorTest {
    /**
     * Returns each dot's background resource id in child order and checks the margins along the
     * way.
     */
    private fun dots(size: String, selected: String): List<Int> {
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.CustomIndicatorSize, size)
            .addAttribute(R.attr.CustomHorizontalMargin, "4px").addAttribute(R.attr.CustomSelectedIndex, selected).build()
        val indicator = Indicator(RuntimeEnvironment.getApplication(), attrs)
        return (0 until indicator.childCount).map { i ->
            val dot = indicator.getChildAt(i)
            assertEquals(if (i == 0) 0 else 4, (dot.layoutParams as ViewGroup.MarginLayoutParams).marginStart)
            // createdFromResId reports which drawable resource the background was inflated from.
            shadowOf(dot.background).createdFromResId
        }
    }

    @Test
    fun oneDotPerSizeWithTheSelectedOneMarkedAndAnIndexPastTheEndFallingBackToTheFirst() {
        val on = R.drawable.guide_selected_dot
        val off = R.drawable.guide_unselected_dot
        assertEquals(listOf(off, on, off), dots("3", "1"))
        // Selected index 5 is past the end of two dots, so the first dot is marked instead.
        assertEquals(listOf(on, off), dots("2", "5"))
    }
}
