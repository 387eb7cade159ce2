/*
 * Builds a row of 6dp dot views once, when the view is created, reading the dot count, the gap and
 * the selected index from XML attributes. The selected dot gets one drawable and every other dot
 * gets another, and the class has no method to change the selection afterwards.
 */
package com.transsion.subroom.guide

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.LinearLayoutCompat
import com.blankj.utilcode.util.SizeUtils
import com.transsion.subroom.R

/**
 * 引导页圆点指示器
 */
class Indicator @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayoutCompat(
    context, attributeSet, defStyleAttr
) {
    private var indicatorSize = 0
    private var selectedIndex = 0
    private var itemMargin = 0

    init {
        val ta = context.obtainStyledAttributes(attributeSet, R.styleable.Indicator)
        indicatorSize = ta.getInteger(R.styleable.Indicator_CustomIndicatorSize, 0)
        itemMargin =
            ta.getDimensionPixelSize(R.styleable.Indicator_CustomHorizontalMargin, 0)

        selectedIndex = ta.getInteger(R.styleable.Indicator_CustomSelectedIndex, 0)
        // An out-of-range index falls back to the first dot. With a size of 0 no dots are created,
        // so this reset has no effect.
        if (selectedIndex >= indicatorSize) {
            selectedIndex = 0
        }
        repeat(indicatorSize) { index ->
            val view = View(context)
            val layoutParams: ViewGroup.MarginLayoutParams =
                LinearLayoutCompat.LayoutParams(SizeUtils.dp2px(6F), SizeUtils.dp2px(6F))
            // The gap goes only before dots after the first, so 3 dots with margin m span three
            // dot widths plus 2m.
            layoutParams.marginStart = if (index == 0) 0 else itemMargin
            view.layoutParams = layoutParams

            if (index == selectedIndex) {
                view.setBackgroundResource(R.drawable.guide_selected_dot)
            } else {
                view.setBackgroundResource(R.drawable.guide_unselected_dot)
            }
            addView(view)
        }

        ta.recycle()
    }
}
