package com.transsion.baseui.activity

import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import com.transsion.baselib.locale.LocaleManager

/**
 * Base of the app's screens: builds the page's view binding, sets it as the content view and then
 * hands over to [initView].
 */
abstract class BaseActivity<VB : ViewBinding> : AppCompatActivity() {

    /**
     * Set in onCreate before initView; reading it earlier throws.
     */
    lateinit var binding: VB
        private set

    abstract fun createBinding(): VB

    open fun initView(savedInstanceState: Bundle?) {}

    /** Resources resolve in the language chosen in settings (LocaleManager), as in BaseNewActivity. */
    override fun attachBaseContext(newBase: Context) {
        // Wrapped before any resources are read, so the whole screen resolves in the chosen
        // language.
        super.attachBaseContext(LocaleManager.wrapContext(newBase, LocaleManager.getInstance().getAppLanguage()))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = createBinding()
        setContentView(binding.root)
        // Runs after setContentView, so the binding's views are attached when subclasses set
        // listeners.
        initView(savedInstanceState)
    }
}
