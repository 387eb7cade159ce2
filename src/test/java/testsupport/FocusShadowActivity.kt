package testsupport

import android.app.Activity
import android.view.View
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowActivity

/**
 * Robolectric's ShadowActivity answers getCurrentFocus from a field that only tests set; this
 * shadow answers it from the window's real focus, as a device does.
 */
@Implements(Activity::class)
class FocusShadowActivity : ShadowActivity() {
    @RealObject
    private lateinit var activity: Activity

    /**
     * Null when the activity has no window or nothing in it holds focus.
     */
    @Implementation
    override fun getCurrentFocus(): View? = activity.window?.decorView?.findFocus()
}
