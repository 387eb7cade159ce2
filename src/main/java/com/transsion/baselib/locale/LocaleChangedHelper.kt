package com.transsion.baselib.locale

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

/** Applies a newly chosen language to the process and the given (application) context. */
object LocaleChangedHelper {
    @JvmStatic
    fun onLocaleChanged(context: Context, shortName: String?) {
        val locale = LocaleManager.localeOf(shortName)
        // Covers code that formats with the default locale; the resource update below covers
        // strings.
        Locale.setDefault(locale)
        val resources = context.resources
        // A copy, so the current configuration object is not changed in place.
        val config = Configuration(resources.configuration)
        config.setLocale(locale)
        @Suppress("DEPRECATION")
        resources.updateConfiguration(config, resources.displayMetrics)
    }
}
