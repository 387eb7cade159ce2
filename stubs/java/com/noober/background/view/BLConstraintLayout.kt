// Stand-in for the BackgroundLibrary's BLConstraintLayout (not served by the registry): a plain ConstraintLayout;
// layouts give it an ordinary background.
package com.noober.background.view

import android.content.Context
import android.util.AttributeSet

open class BLConstraintLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    androidx.constraintlayout.widget.ConstraintLayout(context, attrs)
