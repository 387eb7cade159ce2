package com.transsion.baselib.locale

import com.transsion.baselib.report.launch.LaunchReportStorage

/**
 * The languages the app offers and the chosen one, kept in [LaunchReportStorage] under
 * [KEY_SHORT_NAME]. The first entry (no short name, no display name) follows the system.
 */
object LanguageManager {
    const val KEY_SHORT_NAME = "k_language_short_name"

    /**
     * The short-name and display-name lists share these indexes. Keep one pair per language, with
     * the null pair first.
     */
    private val languages = listOf(
        null to null, "en" to "English", "fr" to "Français", "es" to "Español", "pt" to "Português",
        "ar" to "العربية", "hi" to "हिन्दी", "id" to "Bahasa Indonesia", "sw" to "Kiswahili"
    )

    fun getInstance(): LanguageManager = this

    @JvmStatic
    fun getShortNames(): List<String?> = languages.map { it.first }

    @JvmStatic
    fun getDisplayNames(): List<String?> = languages.map { it.second }

    /** Stores the chosen language; null or blank goes back to the system language. */
    fun setLanguage(shortName: String?) {
        val store = LaunchReportStorage.getMmkv().edit()
        // Removing the key rather than storing a blank makes getAppLanguage return null.
        if (shortName.isNullOrBlank()) store.remove(KEY_SHORT_NAME) else store.putString(KEY_SHORT_NAME, shortName)
        // apply writes to disk in the background, but the new value is readable at once.
        store.apply()
    }
}
