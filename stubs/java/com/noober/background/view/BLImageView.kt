// Stand-in for the BackgroundLibrary's BLImageView (not served by the registry): a plain AppCompatImageView;
// layouts give it an ordinary background.
package com.noober.background.view

import android.content.Context
import android.util.AttributeSet

open class BLImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    androidx.appcompat.widget.AppCompatImageView(context, attrs)
