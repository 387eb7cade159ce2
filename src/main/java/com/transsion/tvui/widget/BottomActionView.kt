package com.transsion.tvui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/** The row of actions at the end of a page (back to top, search). */
class BottomActionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs)
