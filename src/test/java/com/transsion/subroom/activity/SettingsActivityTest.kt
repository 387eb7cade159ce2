/*
 * Opens SettingsActivity through openSettings against the shared stub server and checks its four
 * items, the language panel, the privacy page and the version update flow. A reflective read of
 * the fragment's private versionInfo field shows when the upgrade answer has been kept. settle
 * advances the main-looper clock so delayed closes and focus moves complete. Language picks are
 * followed into later MainActivity and SearchActivity instances to show that the choice and its
 * layout direction carry over. The update tests follow a download from the upgrade check to the
 * install intent handed to the system.
 */
package com.transsion.subroom.activity

import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import app.view.binding.FragmentSettingsBinding
import com.transsion.baselib.locale.LanguageManager
import com.transsion.baselib.locale.LocaleManager
import com.transsion.subroom.R
import com.transsion.subroom.config.ConfigSwitch
import com.transsion.subroom.fragment.LanguageSwitchFragment
import com.transsion.subroom.fragment.SettingsFragment
import com.transsion.subroom.update.UpdateApkManager
import com.transsion.tvui.activity.SearchActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import stubserver.TestServer
import testsupport.openSettings
import testsupport.waitUntil
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-xhdpi")
class SettingsActivityTest {
    /**
     * The path of the upgrade check request.
     */
    private val check = "/wefeed-tv-bff/app/upgrade/check"

    @Before
    fun startServer() {
        TestServer.server
        // This runs before each test, and the language tests assert ConfigSwitch.isEnabled() after
        // a pick.
        ConfigSwitch.refresh()
    }

    /**
     * Fails unless exactly one SettingsFragment is present and its binding is set.
     */
    private val SettingsActivity.page: FragmentSettingsBinding
        get() = supportFragmentManager.fragments.filterIsInstance<SettingsFragment>().single().binding!!

    /**
     * Advances the main-looper clock by 600 ms by default and runs every task that falls due
     * within that time.
     */
    private fun settle(ms: Long = 600) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun toast() = ShadowToast.getTextOfLatestToast()

    /**
     * Reads the fragment's private versionInfo by reflection; it stays null until the check answer
     * has been kept.
     */
    private fun versionInfo(activity: SettingsActivity) = SettingsFragment::class.java.getDeclaredField("versionInfo")
        .apply { isAccessible = true }.get(activity.supportFragmentManager.fragments.filterIsInstance<SettingsFragment>().single())

    @Test
    fun showsTheFourItemsTheLanguageAndTheVersionWithFocusOnLanguage() {
        val b = openSettings().page
        val texts = listOf(b.settingLanguageText, b.settingFeedbackText, b.settingPrivacyText, b.settingVersionText)
        assertEquals(listOf("Language", "Feedback", "Privacy policy", "Version update"), texts.map { it.text.toString() })
        assertEquals("Automatic", b.settingLanguageValue.text.toString())
        // Focus starts on the language item, and selection follows focus to the privacy item.
        assertTrue(b.settingLanguageItem.isFocused && b.settingLanguageItem.isSelected)
        b.settingPrivacyItem.requestFocus()
        assertTrue(b.settingPrivacyItem.isSelected)
        assertFalse(b.settingLanguageItem.isSelected)
        // The label changes once the upgrade check answers.
        waitUntil { b.versionNameTv.text == "New version available" }
        // The check request sends the version code as a query parameter.
        assertEquals("1020526", TestServer.server.received(check).last().q("versionCode"))
    }

    @Test
    fun pickingALanguageStoresItClosesThePanelAndMarksTheMainScreenForReload() {
        val activity = openSettings()
        val b = activity.page
        fun panel() = activity.supportFragmentManager.fragments.filterIsInstance<LanguageSwitchFragment>().singleOrNull()
        // Clicks the language item, lets the panel open, and returns the panel's adapter.
        fun open(): LanguageSwitchFragment.LanguageAdapter {
            b.settingLanguageItem.performClick()
            settle()
            return panel()!!.getBinding()!!.languageList.adapter as LanguageSwitchFragment.LanguageAdapter
        }
        var list = open()
        // Automatic comes first, and at the start only it is selected.
        assertEquals(listOf("Automatic", "English", "Français"), list.data.take(3).map { it.displayName })
        assertEquals(listOf(0), list.data.indices.filter { list.data[it].selected })
        val rows = panel()!!.getBinding()!!.languageList
        // Rows take focus only after layout, so the test waits before clicking.
        waitUntil { rows.findFocus() != null }
        // Picking row 2 stores fr, shows a toast, and sets the change flag that the main screen
        // reads on resume.
        rows.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        assertEquals("fr", LocaleManager.getInstance().getAppLanguage())
        assertEquals("Language changed", toast())
        assertTrue(ConfigSwitch.isEnabled())
        settle()
        // The panel is gone once settle has run.
        assertNull(panel())
        assertEquals("Français", b.settingLanguageValue.text.toString())

        list = open()
        // When reopened, the selection and focus sit on the stored row 2.
        assertEquals(listOf(2), list.data.indices.filter { list.data[it].selected })
        val reopened = panel()!!.getBinding()!!.languageList
        waitUntil { reopened.findFocus() != null }
        assertTrue(reopened.findViewHolderForAdapterPosition(2)!!.itemView.hasFocus())
        activity.onBackPressed()
        settle()
        assertNull(panel())
        // Back closes only the panel, not the activity.
        assertFalse(activity.isFinishing)
        open()
        // A scrim tap also closes the panel and leaves the language unchanged.
        panel()!!.getBinding()!!.scrim.performClick()
        settle()
        assertNull(panel())
        assertEquals("fr", LocaleManager.getInstance().getAppLanguage())
    }

    @Test
    fun theChosenLanguageReachesThePagesOpenedAfterItAndTheNextStart() {
        /** Picks the language at [position] in the panel, which opens on the chosen one; the main screen's search key opens search. */
        fun pickThenSearch(position: Int, chosen: Int): String {
            val settings = openSettings()
            settings.page.settingLanguageItem.performClick()
            settle()
            val rows = settings.supportFragmentManager.fragments.filterIsInstance<LanguageSwitchFragment>().single().getBinding()!!.languageList
            waitUntil { rows.findFocus() != null }
            // The panel opens focused on the row chosen before: 0 the first time, then 5 from the
            // first call.
            assertEquals(chosen, rows.getChildAdapterPosition(rows.focusedChild))
            rows.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
            settle()
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            main.binding.searchContainer.performClick()
            // Builds SearchActivity from the intent that the search key started.
            val search = Robolectric.buildActivity(SearchActivity::class.java, shadowOf(main.application).nextStartedActivity).setup().get()
            waitUntil { search.currentFocus is TextView }
            // Only row 5 lays the search page out right to left.
            assertEquals(position == 5, search.window.decorView.layoutDirection == View.LAYOUT_DIRECTION_RTL)
            return (search.currentFocus as TextView).text.toString()
        }
        // Worked example: picking 5 gives f as the focused text, and picking 0 afterwards gives a.
        assertEquals("f", pickThenSearch(5, chosen = 0))
        assertEquals("a", pickThenSearch(0, chosen = 5))
        // A choice stored by an earlier run applies from the start, with no pick in this one.
        LanguageManager.getInstance().setLanguage("ar")
        // A fresh main screen lays out right to left for ar.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(View.LAYOUT_DIRECTION_RTL, main.window.decorView.layoutDirection)
    }

    @Test
    fun privacyOpensItsTitledWebPageAndBackReturns() {
        val activity = openSettings()
        activity.page.settingPrivacyItem.performClick()
        // The privacy click starts an activity, and its intent builds the web page.
        val intent = shadowOf(activity.application).nextStartedActivity
        val web = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
        assertEquals("Privacy policy", web.findViewById<TextView>(R.id.pageTitle).text.toString())
        // The page loads the fixed privacy policy address.
        assertEquals("https://h5-static.example/spa/html/app-privacy-policy.html",
            shadowOf(web.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        web.onBackPressed()
        // Back finishes the web page.
        assertTrue(web.isFinishing)
    }

    @Test
    fun updateDownloadsTheNewestPackageOnceAndAsksTheSystemToInstallIt() {
        val activity = openSettings()
        val b = activity.page
        waitUntil { b.versionNameTv.text == "New version available" }
        b.settingVersionUpdateItem.performClick()
        // The item opens the in-page update dialog, with focus on its update button.
        assertEquals(View.VISIBLE, b.updateDialogContainer.visibility)
        assertTrue(b.btnUpdate.isFocused)
        b.btnExit.performClick()
        assertEquals(View.GONE, b.updateDialogContainer.visibility)
        // Exit hides the dialog and returns focus to the item.
        assertTrue(b.settingVersionUpdateItem.isFocused)

        b.settingVersionUpdateItem.performClick()
        b.btnUpdate.performClick()
        assertEquals(View.GONE, b.updateDialogContainer.visibility)
        assertEquals("Updating…", b.versionNameTv.text.toString())
        // Update starts the download: the dialog hides, and both the label and a toast say so.
        assertEquals("Downloading…", toast())
        val toasts = ShadowToast.shownToastCount()
        b.settingVersionUpdateItem.performClick()
        // A click during the download only shows one more toast, and no dialog opens.
        assertEquals(toasts + 1, ShadowToast.shownToastCount())
        assertEquals(View.GONE, b.updateDialogContainer.visibility)

        val app = activity.application
        // The install intent arrives once the download finishes.
        waitUntil { shadowOf(app).peekNextStartedActivity()?.action == Intent.ACTION_VIEW }
        val install = shadowOf(app).nextStartedActivity
        assertEquals("application/vnd.android.package-archive", install.type)
        assertEquals("com.transsion.subroom.utilcode.provider", install.data!!.authority)
        // The intent opens the package through the file provider with read permission granted.
        assertTrue(install.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        assertEquals("/downloads/update.apk", install.data!!.path)
        assertTrue(File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "update.apk").length() > 0)
        // The package is fetched only once, despite the second click.
        assertEquals(1, TestServer.server.received("/app/apk/subroom-tv-1.0.3.0702.01.apk").size)

        b.settingVersionUpdateItem.performClick()
        // After the install request, the item opens the dialog again.
        assertEquals(View.VISIBLE, b.updateDialogContainer.visibility)
        activity.onBackPressed()
        // The first back closes the dialog, and the second finishes the activity.
        assertEquals(View.GONE, b.updateDialogContainer.visibility)
        settle()
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        settle()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun withoutAnUpdateTheItemSaysItIsTheNewestAndAFailedDownloadInstallsNothing() {
        TestServer.withRoute("GET", check, { mapOf("hasUpdate" to false) }) {
            val activity = openSettings()
            val b = activity.page
            // The answer is kept for the item's click; it leaves the label as it was.
            waitUntil { versionInfo(activity) != null }
            b.settingVersionUpdateItem.performClick()
            assertEquals("This is the newest version", toast())
            // The version name stays as it was shown at start.
            assertEquals("V1.0.2.0526.03", b.versionNameTv.text.toString())
            assertEquals(View.GONE, b.updateDialogContainer.visibility)
        }
        // A package URL under the stub server, used for the failing download.
        val missing = TestServer.server.baseUrl() + "app/apk/none.apk"
        TestServer.withRoute("GET", check, { mapOf("hasUpdate" to true, "installPkgUrl" to missing) }) {
            val activity = openSettings()
            val b = activity.page
            waitUntil { b.versionNameTv.text == "New version available" }
            b.settingVersionUpdateItem.performClick()
            b.btnUpdate.performClick()
            // Once the manager is no longer checking, no install activity has started.
            waitUntil { !UpdateApkManager.isChecking() }
            assertNull(shadowOf(activity.application).nextStartedActivity)
            b.settingVersionUpdateItem.performClick()
            // After the failure, the item offers the dialog again.
            assertEquals(View.VISIBLE, b.updateDialogContainer.visibility)
        }
    }
}
