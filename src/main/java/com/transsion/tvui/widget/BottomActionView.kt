package com.transsion.tvui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.therouter.TheRouter
import com.transsion.tvui.R

/**
 * The row of actions at the end of a page (back to top, search) with the hint that the back key,
 * pressed twice, leaves the app.
 */
class BottomActionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    val backTopView: View
    val searchView: View

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        LayoutInflater.from(context).inflate(R.layout.widget_bottom_actions, this, true)
        backTopView = findViewById(R.id.actionBackTop)
        searchView = findViewById(R.id.actionSearchBottom)
        // The search action is wired once here with the view's own context, so every page that
        // shows this row opens the /tv/search route without setting anything itself.
        searchView.setOnClickListener { TheRouter.build("/tv/search").navigation(context) }
    }

    /** What "back to top" does on the page that shows this row. */
    fun setOnBackTopClick(action: () -> Unit) {
        // A view holds one click listener, so each call replaces the action set before.
        backTopView.setOnClickListener { action() }
    }
}
