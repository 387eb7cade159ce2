package testsupport

import android.content.ContentProvider
import android.content.pm.PackageManager
import androidx.core.content.FileProvider
import com.transsion.subroom.SubroomApplication
import org.robolectric.Robolectric

/**
 * The app's application as tests run it. Robolectric does not start the content providers the manifest declares,
 * as a device does when the app starts; this starts them (utilcode's file provider also hands
 * utilcode the current application).
 */
class TestApp : SubroomApplication() {
    override fun onCreate() {
        super.onCreate()
        // FileProvider caches each authority's roots statically; this test's storage dirs are new.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        // Runs after the cache is cleared, so each file provider built here reads this test's
        // directories. providers is null when the manifest declares none.
        packageManager.getPackageInfo(packageName, PackageManager.GET_PROVIDERS).providers.orEmpty().forEach {
            @Suppress("UNCHECKED_CAST")
            Robolectric.buildContentProvider(Class.forName(it.name) as Class<ContentProvider>).create(it)
        }
    }
}
