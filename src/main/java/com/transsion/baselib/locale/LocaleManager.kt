package com.transsion.baselib.locale

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import com.transsion.baselib.report.launch.LaunchReportStorage
import java.util.Locale

/** Reads the language chosen through [LanguageManager] and applies it to contexts. */
object LocaleManager {
    fun getInstance(): LocaleManager = this

    /** The chosen language's short name, or null when the app follows the system. */
    fun getAppLanguage(): String? =
        LaunchReportStorage.getMmkv().getString(LanguageManager.KEY_SHORT_NAME, null)?.takeIf { it.isNotBlank() }

    /** The chosen language's display name, or null when the app follows the system. */
    fun getCurrentLanguageName(): String? {
        // Following the system returns null early. An unknown name gives index -1, and
        // getOrNull(-1) is null.
        val index = LanguageManager.getShortNames().indexOf(getAppLanguage() ?: return null)
        return LanguageManager.getDisplayNames().getOrNull(index)
    }

    /** The locale of [language]; the system's for null or blank. */
    @JvmStatic
    fun localeOf(language: String?): Locale =
        if (language.isNullOrBlank()) Resources.getSystem().configuration.locales[0] else Locale.forLanguageTag(language)

    /** A context whose resources resolve in [language]. */
    @JvmStatic
    fun wrapContext(context: Context, language: String?): Context {
        val config = Configuration(context.resources.configuration)
        // For example, "pt" gives Portuguese. Null or blank gives the system's first locale, not
        // the process default.
        config.setLocale(localeOf(language))
        // Returns a new context; the one passed in keeps its configuration.
        return context.createConfigurationContext(config)
    }
}
