// Stand-in for the TheRouter library (not served by the registry): resolves a route path to the
// activity that carries @Route(path) among the activities the manifest declares, and fills
// @Autowired fields from the intent extras.
package com.therouter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import com.therouter.router.Autowired
import com.therouter.router.Navigator
import com.therouter.router.Route

object TheRouter {
    private var routes: Map<String, Class<*>>? = null

    fun build(path: String): Navigator = Navigator(path)

    /** Copies the extras of the activity's intent into its @Autowired fields. */
    fun inject(target: Any) {
        val extras = (target as? Activity)?.intent?.extras ?: return
        var type: Class<*>? = target.javaClass
        while (type != null && type != Any::class.java) {
            for (field in type.declaredFields) {
                val autowired = field.getAnnotation(Autowired::class.java) ?: continue
                val key = autowired.name.ifEmpty { field.name }
                if (!extras.containsKey(key)) continue
                field.isAccessible = true
                field.set(target, extras.get(key))
            }
            type = type.superclass
        }
    }

    internal fun application(): Context =
        Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Context

    internal fun resolve(context: Context, path: String): Class<*>? {
        val known = routes ?: context.packageManager
            .getPackageInfo(context.packageName, PackageManager.GET_ACTIVITIES)
            .activities.orEmpty()
            .mapNotNull { info -> runCatching { Class.forName(info.name) }.getOrNull() }
            .mapNotNull { type -> type.getAnnotation(Route::class.java)?.let { it.path to type } }
            .toMap()
            .also { routes = it }
        return known[path]
    }

    internal fun start(context: Context, path: String, extras: android.os.Bundle): Boolean {
        val target = resolve(context, path) ?: return false
        val intent = Intent(context, target).putExtras(extras)
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
        return true
    }
}
