package com.transsion.baseui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/** The spinner of the loading state. */
class BaseMorphLoadingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ProgressBar(context, attrs)
