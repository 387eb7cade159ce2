// Stand-in for TheRouter's Navigator: collects the extras of one route and starts its activity.
package com.therouter.router

import android.content.Context
import android.os.Bundle
import com.therouter.TheRouter

class Navigator(val path: String) {
    val extras = Bundle()

    fun withString(key: String, value: String?): Navigator = apply { extras.putString(key, value) }

    /** Starts the activity registered for [path]; false when no activity carries that route. */
    fun navigation(context: Context? = null): Boolean =
        TheRouter.start(context ?: TheRouter.application(), path, extras)
}
