// Stand-in for the vendor UI library's TitleLayout (not served by any registry): a page's title bar,
// a plain horizontal LinearLayout.
package com.tn.lib.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

open class TitleLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs)
