// Stand-in for the BackgroundLibrary's BLFrameLayout (not served by the registry): a plain FrameLayout;
// layouts give it an ordinary background.
package com.noober.background.view

import android.content.Context
import android.util.AttributeSet

open class BLFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    android.widget.FrameLayout(context, attrs)
