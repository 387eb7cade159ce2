/*
 * Hosts a detail page in one container and, on request, a full-screen player in a second container
 * layered over it. playFullScreen shows the player container, hides the detail fragment and puts
 * that change on the back stack. Popping the back stack brings the detail fragment back, and the
 * back-stack listener then hides the player container and returns focus to the detail page. Key
 * events go to the player fragment first. Back presses go to the detail fragment first.
 */
package com.transsion.tvui.activity

import android.os.Bundle
import android.view.KeyEvent
import androidx.core.view.isVisible
import app.binding.DetailPlayerBinding
import com.therouter.TheRouter
import com.therouter.router.Autowired
import com.therouter.router.Route
import com.transsion.baseui.activity.BaseActivity
import com.transsion.tvui.R
import com.transsion.tvui.fragment.DetailFragment
import com.transsion.tvui.fragment.FullScreenFragment

/**
 * 详情页宿主：fragmentContainer 放详情页，playerViewContainer 放全屏播放器。两者共用本 activity
 * 作用域的 [DetailPlayerViewModel]。路由 /tv/detail，参数 subjectId。
 */
@Route(path = "/tv/detail")
class DetailPlayerActivity : BaseActivity<DetailPlayerBinding>() {

    /** 要打开的作品，由路由参数注入。 */
    @JvmField
    @Autowired
    var subjectId: String = ""

    override fun createBinding(): DetailPlayerBinding = DetailPlayerBinding.inflate(layoutInflater)

    override fun initView(savedInstanceState: Bundle?) {
        // Runs before the transaction below reads subjectId, so the detail fragment is created
        // with the routed value.
        TheRouter.inject(this)
        // 全屏页出栈后收起播放器容器，焦点回到详情页的播放按钮。
        supportFragmentManager.addOnBackStackChangedListener {
            if (fullScreenFragment() == null) {
                binding.playerViewContainer.isVisible = false
                detailFragment()?.getDefaultFocusView()?.requestFocus()
            }
        }
        // After recreation the fragment manager restores its own fragments, so a new detail
        // fragment is only added on first creation. commitNow lets detailFragment() find it
        // straight away.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragmentContainer, DetailFragment.newInstance(subjectId))
                .commitNow()
        }
    }

    fun detailFragment(): DetailFragment? =
        supportFragmentManager.findFragmentById(R.id.fragmentContainer) as? DetailFragment

    fun fullScreenFragment(): FullScreenFragment? =
        supportFragmentManager.findFragmentById(R.id.playerViewContainer) as? FullScreenFragment

    /** 详情页的播放入口：全屏播放器盖住详情页，由它把当前季、集与续播点交给播放器；返回键回到详情页。 */
    fun playFullScreen() {
        // Guards against stacking a second player when the play entry fires twice.
        if (fullScreenFragment() != null) return
        binding.playerViewContainer.isVisible = true
        val transaction = supportFragmentManager.beginTransaction()
            .replace(R.id.playerViewContainer, FullScreenFragment())
        // Popping the back stack reverses this hide, which shows the detail page again and
        // triggers the listener above.
        detailFragment()?.let { transaction.hide(it) }
        transaction.addToBackStack(null).commit()
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // The player sees every key event before normal dispatch. An event it reports as handled
        // never reaches the focused view.
        if (fullScreenFragment()?.onKeyDown(event) == true) return true
        return super.dispatchKeyEvent(event)
    }

    override fun onBackPressed() {
        // Only when the detail page does not consume back does the default run, popping the player
        // off the back stack or finishing.
        if (detailFragment()?.handleBackPress() == true) return
        super.onBackPressed()
    }
}
