// Stand-in for the BackgroundLibrary's BLTextView (not served by the registry): a plain AppCompatTextView;
// layouts give it an ordinary background.
package com.noober.background.view

import android.content.Context
import android.util.AttributeSet

open class BLTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    androidx.appcompat.widget.AppCompatTextView(context, attrs)
