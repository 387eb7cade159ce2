/*
 * Shows SearchFragment inside the search layout with the same hidden-keyboard window setup and
 * queued back as the search activity. Back never asks the fragment. Every back key-up and every
 * onBackPressed call go straight to backPressWithGuard, and the default back runs as a task on
 * backPressGuard, which is cancelled in onDestroy.
 */
package com.transsion.tvui.activity

import android.os.Bundle
import android.view.KeyEvent
import android.view.WindowManager
import app.binding.SearchBinding
import com.transsion.baseui.activity.BaseActivity
import com.transsion.tvui.R
import com.transsion.tvui.fragment.SearchFragment
import task.CancelableTaskQueue

class SearchRtlPreviewActivity : BaseActivity<SearchBinding>() {

    @JvmField
    val backPressGuard = CancelableTaskQueue()

    override fun createBinding(): SearchBinding = SearchBinding.inflate(layoutInflater)

    override fun initView(savedInstanceState: Bundle?) {
        window.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN or
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
        )
        window.clearFlags(0)
        // Skips adding the fragment after recreation, because the fragment manager restores it.
        if (savedInstanceState != null) return

        supportFragmentManager.beginTransaction()
            .replace(R.id.searchFragmentContainer, SearchFragment.newInstance())
            .commit()
    }

    override fun onDestroy() {
        // Cancelled before super.onDestroy, as in the search activity.
        backPressGuard.cancel()
        super.onDestroy()
    }

    private fun backPressWithGuard() {
        backPressGuard.submit {
            super.onBackPressed()
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // The fragment is looked up inline on each key-down. The result of handleKeyNavigation is
        // ignored, and the event continues to super.dispatchKeyEvent.
        if (event.action == KeyEvent.ACTION_DOWN &&
            event.keyCode == KeyEvent.KEYCODE_DPAD_UP
        ) {
            (supportFragmentManager.findFragmentById(R.id.searchFragmentContainer) as? SearchFragment)
                ?.handleKeyNavigation(event)
        }

        // Back is consumed on key-up without asking the fragment, so no back handling inside
        // SearchFragment is reached through this method.
        if (event.keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            backPressWithGuard()
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    override fun onBackPressed() {
        backPressWithGuard()
    }
}
