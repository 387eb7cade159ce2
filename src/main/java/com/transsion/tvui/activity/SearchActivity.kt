/*
 * Hosts SearchFragment in searchFragmentContainer with the soft keyboard kept hidden and forwards
 * remote keys to it. Back is offered to the fragment's handleBack first. If the fragment does not
 * consume it, the default activity back is submitted as a task to backPressGuard instead of
 * running at once. The guard is cancelled in onDestroy.
 */
package com.transsion.tvui.activity

import android.os.Bundle
import android.view.WindowManager
import app.binding.SearchBinding
import com.therouter.router.Route
import com.transsion.baseui.activity.BaseActivity
import com.transsion.tvui.R
import com.transsion.tvui.fragment.SearchFragment
import task.CancelableTaskQueue

@Route(path = "/tv/search")
class SearchActivity : BaseActivity<SearchBinding>() {
    override fun createBinding(): SearchBinding = SearchBinding.inflate(layoutInflater)

    /**
     * Queue through which the default back runs; it is cancelled in onDestroy before
     * super.onDestroy.
     */
    @JvmField
    val backPressGuard = CancelableTaskQueue()

    fun currentFragment(): SearchFragment? {
        return supportFragmentManager.findFragmentById(R.id.searchFragmentContainer) as? SearchFragment
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Keeps the soft keyboard from showing on entry and stops the window from resizing or
        // panning when the keyboard does appear.
        window.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN or
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
        )
        window.clearFlags(0)
        if (savedInstanceState != null) return

        supportFragmentManager.beginTransaction()
            .replace(R.id.searchFragmentContainer, SearchFragment.newInstance())
            .commit()
    }

    override fun onDestroy() {
        backPressGuard.cancel()
        super.onDestroy()
    }

    /**
     * Both back paths end here. super.onBackPressed runs inside the submitted task, so when it
     * runs is up to backPressGuard.
     */
    private fun backPressWithGuard() {
        backPressGuard.submit {
            super.onBackPressed()
        }
    }

    override fun dispatchKeyEvent(event: android.view.KeyEvent): Boolean {
        if (event.action == android.view.KeyEvent.ACTION_DOWN &&
            event.keyCode == android.view.KeyEvent.KEYCODE_DPAD_UP) {
            currentFragment()?.handleKeyNavigation(event)
        }
        // 在 Activity 层拦截返回键
        if (event.keyCode == android.view.KeyEvent.KEYCODE_BACK &&
            event.action == android.view.KeyEvent.ACTION_UP) {
            // 先交给 Fragment 判断是否消费
            if (currentFragment()?.handleBack() == true) return true
            // 不消费才退出页面
            backPressWithGuard()
            // Returns true even though the exit is queued, so the key-up never reaches the default
            // handling.
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    override fun onBackPressed() {
        // The same order as the key-up path: fragment first, queued default back second.
        if (currentFragment()?.handleBack() == true) return
        backPressWithGuard()
    }
}
