package storage

import android.content.Context
import android.content.SharedPreferences

/**
 * A named key-value store of the app, kept in its shared preferences.
 */
abstract class PrefsStorage(private val name: String) {
    /**
     * The application is looked up on each access, so a store needs no context of its own.
     */
    protected val prefs: SharedPreferences
        get() = (Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Context)
            .getSharedPreferences(name, Context.MODE_PRIVATE)
}
