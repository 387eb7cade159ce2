package storage

/**
 * When a verification code was last sent, by account key (for the resend countdown).
 */
class CodeTimeStorage private constructor() : PrefsStorage("login_code_time") {
    /**
     * apply writes in the background, but a read right after it already sees the value.
     */
    fun putLong(key: String, value: Long) = prefs.edit().putLong(key, value).apply()

    companion object {
        // Created eagerly, with one instance per process.
        private val instance = CodeTimeStorage()

        @JvmStatic
        fun get() = instance
    }
}
