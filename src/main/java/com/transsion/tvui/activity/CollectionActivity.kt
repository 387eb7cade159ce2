/*
 * Hosts the collection screen as a single CollectionFragment in collectionFragmentContainer and
 * routes TV remote keys to it. initView fills the source fields from the launch, logs them and
 * adds the fragment once. currentFragment looks the fragment up again on every call instead of
 * caching it. Back, whether it arrives as a key-up in dispatchKeyEvent or through onBackPressed,
 * goes first to the fragment's handleBackPress and falls through to the default activity back only
 * when that does not return true.
 */
package com.transsion.tvui.activity

import android.os.Bundle
import binding.CollectionBinding
import com.therouter.TheRouter
import com.therouter.router.Autowired
import com.therouter.router.Route
import com.transsion.baseui.activity.BaseActivity
import com.transsion.tvui.R
import com.transsion.tvui.fragment.CollectionFragment
import log.Logger

/**
 * 收藏页容器 Activity。
 */
@Route(path = "/tv/collection")
class CollectionActivity : BaseActivity<CollectionBinding>() {
    companion object

    /**
     * The safe cast yields null when the container is empty or holds another fragment type, so
     * every caller's ?. call then does nothing.
     */
    fun currentFragment(): CollectionFragment? {
        return supportFragmentManager.findFragmentById(R.id.collectionFragmentContainer) as? CollectionFragment
    }

    override fun createBinding(): CollectionBinding = CollectionBinding.inflate(layoutInflater)

    /** 进入收藏页的来源标识。 */
    @JvmField
    @Autowired
    var source: String = ""

    /** 进入收藏页的来源 subjectId。 */
    @JvmField
    @Autowired
    var sourceSubjectId: String = ""

    override fun initView(savedInstanceState: Bundle?) {
        // Must run before the log line, or source and sourceSubjectId still hold their empty
        // defaults.
        TheRouter.inject(this)
        Logger.i("CollectionActivity", "打开收藏页: source=$source, sourceSubjectId=$sourceSubjectId", false)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.collectionFragmentContainer, CollectionFragment.newInstance(), "CollectionFragment")
                .commit()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Lets dispatchKeyEvent reach the default back without going through the overridden
     * onBackPressed, which would ask the fragment a second time.
     */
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
        if (event.action == android.view.KeyEvent.ACTION_DOWN &&
            event.keyCode == android.view.KeyEvent.KEYCODE_DPAD_UP) {
            currentFragment()?.handleKeyNavigation(event)
        }
        // 在 Activity 层拦截返回键
        if (event.keyCode == android.view.KeyEvent.KEYCODE_BACK &&
            event.action == android.view.KeyEvent.ACTION_UP) {
            if (currentFragment()?.handleBackPress() == true) return true
            superBackPressed()
            return true
        }
        return super.dispatchKeyEvent(event)
    }
}
