package testsupport

import com.transsion.subroom.activity.MainActivity
import com.transsion.subroom.activity.SettingsActivity
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Opens settings as the app does: the main screen's settings button, then the started activity. */
fun openSettings(): SettingsActivity {
    val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    main.binding.settingContainer.performClick()
    val intent = shadowOf(main.application).nextStartedActivity
    // Fails here when the button started another activity or none, instead of in a later step.
    assertEquals(SettingsActivity::class.java.name, intent.component?.className)
    // Built from the started intent, so the settings screen gets the extras the main screen put in
    // it.
    return Robolectric.buildActivity(SettingsActivity::class.java, intent).setup().get()
}
