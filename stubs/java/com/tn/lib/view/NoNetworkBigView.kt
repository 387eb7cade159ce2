// Stand-in for the vendor UI library's NoNetworkBigView (not served by any registry): the full-page
// "no network" prompt with an optional title bar, a tip, Retry, Close and (when asked for) a button
// that opens the system's network settings.
package com.tn.lib.view

import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

class NoNetworkBigView @JvmOverloads constructor(context: Context, showSetting: Boolean = false) :
    LinearLayout(context) {
    private val titleLayout = TitleLayout(context)
    private val tips = TextView(context).apply { setTextColor(0xFFFFFFFF.toInt()); text = "No network" }
    private var onRetry: () -> Unit = {}
    private var onDismiss: () -> Unit = {}
    private var onSetting: () -> Unit = {}

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        addView(titleLayout, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(tips)
        addView(button("Retry") { onRetry() })
        if (showSetting) addView(button("Network settings") {
            context.startActivity(Intent(Settings.ACTION_WIRELESS_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            onSetting()
        })
        addView(button("Close") {
            visibility = GONE
            onDismiss()
        })
    }

    private fun button(label: String, onClick: () -> Unit) =
        Button(context).apply { text = label; setOnClickListener { onClick() } }

    fun setTips(show: Boolean, text: String) {
        tips.text = text
        tips.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun setOnRetryClick(listener: () -> Unit) { onRetry = listener }

    fun setOnSettingClick(listener: () -> Unit) { onSetting = listener }

    fun setDismissListener(listener: () -> Unit) { onDismiss = listener }

    fun showTitleLayout(show: Boolean) {
        titleLayout.visibility = if (show) View.VISIBLE else View.GONE
    }
}
