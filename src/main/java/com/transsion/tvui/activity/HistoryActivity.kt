/*
 * Hosts HistoryFragment in historyFragmentContainer, logs the injected source fields on entry and
 * forwards remote keys to the fragment. Back, from the key-up in dispatchKeyEvent or from
 * onBackPressed, is offered to the fragment's own Boolean onBackPressed first. The default
 * activity back runs only when that call returns false or the fragment is absent.
 */
package com.transsion.tvui.activity

import android.os.Bundle
import binding.HistoryBinding
import com.therouter.TheRouter
import com.therouter.router.Autowired
import com.therouter.router.Route
import com.transsion.baseui.activity.BaseActivity
import com.transsion.tvui.R
import com.transsion.tvui.fragment.HistoryFragment
import log.Logger

@Route(path = "/tv/history")
class HistoryActivity : BaseActivity<HistoryBinding>() {
    companion object

    fun currentFragment(): HistoryFragment? {
        return supportFragmentManager.findFragmentById(R.id.historyFragmentContainer) as? HistoryFragment
    }

    override fun createBinding(): HistoryBinding = HistoryBinding.inflate(layoutInflater)

    /** 进入历史页的来源标识。 */
    @JvmField
    @Autowired
    var source: String = ""

    /**
     * Subject id of the entry point; in this class it is read only for the log line in initView.
     */
    @JvmField
    @Autowired
    var sourceSubjectId: String = ""

    override fun initView(savedInstanceState: Bundle?) {
        TheRouter.inject(this)
        Logger.i("HistoryActivity", "打开历史页: source=$source, sourceSubjectId=$sourceSubjectId")
        // Adds the fragment only on a fresh start; on recreation the restored fragment is kept.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.historyFragmentContainer, HistoryFragment.newInstance(), "HistoryFragment")
                .commit()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Calls the default back directly, so the fragment is not asked again after dispatchKeyEvent
     * has already asked it.
     */
    private fun superBackPressed() {
        super.onBackPressed()
    }

    override fun onBackPressed() {
        // A null result from a missing fragment counts as not consumed, so the default back
        // behavior follows.
        if (currentFragment()?.onBackPressed() == true) return
        superBackPressed()
    }

    /**
     * 在 Activity 层处理按键：
     * KEYCODE_DPAD_UP 按下时转给当前 Fragment 的 handleKeyNavigation，
     * KEYCODE_BACK 抬起时交给当前 Fragment 的 onBackPressed，未消费则走系统返回逻辑。
     */
    override fun dispatchKeyEvent(event: android.view.KeyEvent): Boolean {
        if (event.action == android.view.KeyEvent.ACTION_DOWN &&
            event.keyCode == android.view.KeyEvent.KEYCODE_DPAD_UP) {
            currentFragment()?.handleKeyNavigation(event)
        }
        // Only the key-up is handled here; the key-down of BACK still passes to
        // super.dispatchKeyEvent below.
        if (event.keyCode == android.view.KeyEvent.KEYCODE_BACK &&
            event.action == android.view.KeyEvent.ACTION_UP) {
            if (currentFragment()?.onBackPressed() == true) return true
            superBackPressed()
            return true
        }
        return super.dispatchKeyEvent(event)
    }
}
