/*
 * Hosts the settings fragment in one container and opens the feedback page and the language panel
 * over it through back-stack transactions. The settings fragment is added once under a tag and
 * always found again by that tag. Back presses go to the fragment manager's back stack first; only
 * when the stack is empty does the settings fragment get a chance to consume them.
 */
package com.transsion.subroom.activity

import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import com.therouter.router.Route
import com.transsion.baselib.locale.LocaleManager
import com.transsion.subroom.R
import com.transsion.subroom.fragment.FeedbackFragment
import com.transsion.subroom.fragment.LanguageSwitchFragment
import com.transsion.subroom.fragment.SettingsFragment

/**
 * 设置页：承载设置 Fragment，语言面板和反馈页都在这里打开。
 */
@Route(path = "/main/setting")
class SettingsActivity : AppCompatActivity() {

    /**
     * Looked up by tag on each access rather than held in a field, so it still points at the right
     * fragment after the activity is recreated and the fragment manager restores it.
     */
    private val settingsFragment: SettingsFragment?
        get() = supportFragmentManager.findFragmentByTag(TAG_SETTINGS) as? SettingsFragment

    /** Resources resolve in the language chosen in settings (LocaleManager), as in BaseNewActivity. */
    override fun attachBaseContext(newBase: Context) {
        // Wrapping the base context here means every resource this activity loads, its layout
        // included, resolves in the chosen language.
        super.attachBaseContext(LocaleManager.wrapContext(newBase, LocaleManager.getInstance().getAppLanguage()))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        // After recreation the fragment manager restores the settings fragment itself; adding it
        // again would stack a second copy.
        if (savedInstanceState == null) {
            // commitNow makes the fragment findable by tag as soon as onCreate returns, before any
            // menu action reads settingsFragment.
            supportFragmentManager.beginTransaction()
                .add(R.id.settingsFragmentContainer, SettingsFragment.createInstance(), TAG_SETTINGS)
                .commitNow()
        }
    }

    /** 反馈页替换设置页，BACK 回到设置页。 */
    fun showFeedbackPage() {
        // The back-stack entry records the replace, so popping it removes the feedback page and
        // re-adds the settings fragment.
        supportFragmentManager.beginTransaction()
            .replace(R.id.settingsFragmentContainer, FeedbackFragment.create())
            .addToBackStack(null)
            .commit()
    }

    /**
     * 语言面板盖在设置页上；设置页在面板打开期间停在 STARTED，关闭后重新 resume，从而刷新语言文案。
     */
    fun showLanguageSwitchPage() {
        // Without a settings fragment there is nothing to cap at STARTED, so the panel is not
        // opened.
        val settings = settingsFragment ?: return
        supportFragmentManager.beginTransaction()
            .add(R.id.settingsFragmentContainer, LanguageSwitchFragment.newInstance())
            .setMaxLifecycle(settings, Lifecycle.State.STARTED)
            .addToBackStack(null)
            .commit()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Pages above the settings page (language panel, feedback) handle back themselves; on the
        // settings page itself the fragment decides (close the update dialog, or leave).
        if (supportFragmentManager.backStackEntryCount == 0 && settingsFragment?.onBackPressed() == true) return
        @Suppress("DEPRECATION")
        super.onBackPressed()
    }

    private companion object {
        const val TAG_SETTINGS = "SettingsFragment"
    }
}
