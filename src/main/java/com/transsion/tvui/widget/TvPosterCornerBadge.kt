package com.transsion.tvui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.transsion.tvui.R

/** The label in a poster's corner (such as "HD" or "New"); hidden when there is none. */
class TvPosterCornerBadge @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    private val label: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_tv_poster_corner_badge, this, true)
        label = findViewById(R.id.tvPosterCornerBadgeLabel)
        // The badge starts hidden until a corner label is given.
        setCorner(null)
    }

    fun setCorner(corner: String?) {
        label.text = corner.orEmpty()
        // A blank label such as spaces counts as none: the text is still set, but the badge is
        // GONE.
        visibility = if (corner.isNullOrBlank()) GONE else VISIBLE
    }
}
