/*
 * Backed by the shared preferences named "login"; putString writes with apply, and get returns the
 * single instance.
 */
package storage

/**
 * The login module's store (e.g. "login_last_login_type").
 */
class LoginStorage private constructor() : PrefsStorage("login") {
    fun putString(key: String, value: String) = prefs.edit().putString(key, value).apply()

    companion object {
        private val instance = LoginStorage()

        @JvmStatic
        fun get() = instance
    }
}
