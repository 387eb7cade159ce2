package app

import android.content.Context

/** Holds the application context for code that has no context of its own; set by the Application. */
class AppContextHolder private constructor(val context: Context) {
    companion object {
        /**
         * Volatile so that a holder set by init on one thread is seen by getInstance on another.
         */
        @Volatile
        private var instance: AppContextHolder? = null

        fun init(context: Context) {
            // Stores the application context, so passing an Activity does not keep that Activity
            // alive. A later call replaces the earlier holder.
            instance = AppContextHolder(context.applicationContext)
        }

        /** @throws IllegalStateException before [init] ran. */
        @JvmStatic
        fun getInstance(): AppContextHolder =
            instance ?: throw IllegalStateException("AppContextHolder is not initialised")
    }
}
