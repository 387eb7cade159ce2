// Stand-in for the BackgroundLibrary's BLView (not served by the registry): a plain View;
// layouts give it an ordinary background.
package com.noober.background.view

import android.content.Context
import android.util.AttributeSet

open class BLView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    android.view.View(context, attrs)
