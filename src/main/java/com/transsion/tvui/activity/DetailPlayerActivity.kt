package com.transsion.tvui.activity

import android.os.Bundle
import androidx.activity.viewModels
import app.binding.DetailPlayerBinding
import com.therouter.TheRouter
import com.therouter.router.Autowired
import com.therouter.router.Route
import com.transsion.baseui.activity.BaseActivity
import com.transsion.tvui.R
import com.transsion.tvui.fragment.DetailFragment
import com.transsion.tvui.viewmodel.DetailPlayerViewModel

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

    private val playerViewModel: DetailPlayerViewModel by viewModels()

    override fun createBinding(): DetailPlayerBinding = DetailPlayerBinding.inflate(layoutInflater)

    override fun initView(savedInstanceState: Bundle?) {
        TheRouter.inject(this)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragmentContainer, DetailFragment.newInstance(subjectId))
                .commitNow()
        }
    }

    fun detailFragment(): DetailFragment? =
        supportFragmentManager.findFragmentById(R.id.fragmentContainer) as? DetailFragment

    /** 详情页的播放入口：把当前季、集与续播点交给播放器。 */
    fun playFullScreen() {
        playerViewModel.requestPlayback()
    }

    override fun onBackPressed() {
        if (detailFragment()?.handleBackPress() == true) return
        super.onBackPressed()
    }
}
