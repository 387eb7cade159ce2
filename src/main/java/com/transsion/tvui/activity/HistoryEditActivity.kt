/*
 * Hosts HistoryEditFragment in historyEditFragmentContainer, logs the injected source fields and
 * forwards remote keys to it. Back from either entry point is offered to the fragment's
 * consumeBackPress first. The default activity back runs only when that does not return true.
 */
package com.transsion.tvui.activity

import android.os.Bundle
import app.binding.HistoryEditBinding
import com.therouter.TheRouter
import com.therouter.router.Autowired
import com.therouter.router.Route
import com.transsion.baseui.activity.BaseActivity
import com.transsion.tvui.R
import com.transsion.tvui.fragment.HistoryEditFragment
import log.Logger

@Route(path = "/tv/history/edit")
class HistoryEditActivity : BaseActivity<HistoryEditBinding>() {
    companion object

    fun currentFragment(): HistoryEditFragment? {
        return supportFragmentManager.findFragmentById(R.id.historyEditFragmentContainer) as? HistoryEditFragment
    }

    override fun createBinding(): HistoryEditBinding = HistoryEditBinding.inflate(layoutInflater)

    @JvmField
    @Autowired
    var source: String = ""

    @JvmField
    @Autowired
    var sourceSubjectId: String = ""

    override fun initView(savedInstanceState: Bundle?) {
        // Injection has to come before the log so the logged fields hold launch values rather than
        // empty defaults.
        TheRouter.inject(this)
        Logger.i("HistoryActivity", "打开历史页: source=$source, sourceSubjectId=$sourceSubjectId")
        // Fresh start only; a recreated activity keeps the fragment restored by the fragment
        // manager.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.historyEditFragmentContainer, HistoryEditFragment.newInstance(), "HistoryEditFragment")
                .commit()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private fun superBackPressed() {
        super.onBackPressed()
    }

    override fun onBackPressed() {
        // Null from a missing fragment is treated as not consumed.
        if (currentFragment()?.consumeBackPress() == true) return
        superBackPressed()
    }

    override fun dispatchKeyEvent(event: android.view.KeyEvent): Boolean {
        // The up-key goes to the fragment but is not consumed, so default focus handling still
        // runs afterwards.
        if (event.action == android.view.KeyEvent.ACTION_DOWN &&
            event.keyCode == android.view.KeyEvent.KEYCODE_DPAD_UP) {
            currentFragment()?.handleKeyNavigation(event)
        }
        if (event.keyCode == android.view.KeyEvent.KEYCODE_BACK &&
            event.action == android.view.KeyEvent.ACTION_UP) {
            // The key-up is always consumed here, so the default key handling never runs a second
            // back for the same press.
            if (currentFragment()?.consumeBackPress() == true) return true
            superBackPressed()
            return true
        }
        return super.dispatchKeyEvent(event)
    }
}
