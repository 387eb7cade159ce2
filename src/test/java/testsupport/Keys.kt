package testsupport

import android.app.Activity
import android.os.Bundle
import android.view.KeyEvent
import com.therouter.router.Route
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowViewRootImpl

/**
 * Presses keys as the remote does: through the window's input queue, so a key nothing consumes
 * moves focus the way the framework's D-pad navigation does.
 */
fun Activity.press(vararg keyCodes: Int) {
    val root = window.decorView.viewRootImpl
    // A window without focus drops keys, so this one gets it as the front window on a device has it.
    if (!hasWindowFocus()) Shadow.extract<ShadowViewRootImpl>(root).callWindowFocusChanged(true)
    // Each code goes as a down then an up, as one press on a remote.
    for (code in keyCodes) for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) {
        root.dispatchInputEvent(KeyEvent(action, code))
        // Idles the main looper once, so the focus move and posted work of this event settle
        // before the next event.
        waitUntil { true }
    }
}

/** The route and extras of the activity the app started last, or null when it started none. */
fun startedRoute(): Pair<String, Bundle?>? {
    val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: return null
    // A started activity without @Route throws here. nextStartedActivity also takes the intent off
    // Robolectric's record.
    return Class.forName(intent.component!!.className).getAnnotation(Route::class.java).path to intent.extras
}
