/*
 * Hosts CollectionEditFragment in collectionEditFragmentContainer and forwards remote keys to it,
 * in the same way as the collection screen but with no launch fields to log. The fragment is added
 * only on a fresh start. Back from either entry point gives the fragment's handleBackPress the
 * first chance, and the default activity back runs only when that does not return true.
 */
package com.transsion.tvui.activity

import android.os.Bundle
import binding.CollectionEditBinding
import com.therouter.TheRouter
import com.therouter.router.Route
import com.transsion.baseui.activity.BaseActivity
import com.transsion.tvui.R
import com.transsion.tvui.fragment.CollectionEditFragment

@Route(path = "/tv/collection/edit")
class CollectionEditActivity : BaseActivity<CollectionEditBinding>() {
    companion object

    fun currentFragment(): CollectionEditFragment? {
        return supportFragmentManager.findFragmentById(R.id.collectionEditFragmentContainer) as? CollectionEditFragment
    }

    override fun createBinding(): CollectionEditBinding = CollectionEditBinding.inflate(layoutInflater)

    override fun initView(savedInstanceState: Bundle?) {
        TheRouter.inject(this)
        // After recreation the fragment manager restores the existing fragment, so replacing it
        // here would discard its restored state.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(
                    R.id.collectionEditFragmentContainer,
                    CollectionEditFragment.newInstance(),
                    "CollectionEditFragment"
                )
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
        if (currentFragment()?.handleBackPress() == true) return
        superBackPressed()
    }

    /**
     * 在 Activity 层处理按键：
     * KEYCODE_DPAD_UP 按下时转给当前 Fragment 的 handleKeyNavigation，
     * KEYCODE_BACK 抬起时交给当前 Fragment 的 handleBackPress，未消费则走系统返回逻辑。
     */
    override fun dispatchKeyEvent(event: android.view.KeyEvent): Boolean {
        // The up-key is only reported to the fragment and its result is ignored. The event still
        // reaches super.dispatchKeyEvent, so normal focus movement happens as well.
        if (event.action == android.view.KeyEvent.ACTION_DOWN &&
            event.keyCode == android.view.KeyEvent.KEYCODE_DPAD_UP) {
            currentFragment()?.handleKeyNavigation(event)
        }
        if (event.keyCode == android.view.KeyEvent.KEYCODE_BACK &&
            event.action == android.view.KeyEvent.ACTION_UP) {
            // Returning true for the key-up keeps it out of the default key handling, so one back
            // press is acted on once, here.
            if (currentFragment()?.handleBackPress() == true) return true
            superBackPressed()
            return true
        }
        return super.dispatchKeyEvent(event)
    }
}
