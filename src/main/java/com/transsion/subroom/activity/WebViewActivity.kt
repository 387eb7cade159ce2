package com.transsion.subroom.activity

import android.content.Context
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.therouter.TheRouter
import com.therouter.router.Autowired
import com.therouter.router.Route
import com.transsion.baselib.locale.LocaleManager
import com.transsion.subroom.R

/** A web page (such as the privacy policy) under its title; BACK returns. */
@Route(path = "/main/webview")
class WebViewActivity : AppCompatActivity() {
    @JvmField
    @Autowired
    var webTitle = ""

    @JvmField
    @Autowired
    var webUrl = ""

    /** Resources resolve in the language chosen in settings (LocaleManager), as in BaseNewActivity. */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleManager.wrapContext(newBase, LocaleManager.getInstance().getAppLanguage()))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fills webTitle and webUrl from the intent. It must run before they are read below.
        TheRouter.inject(this)
        setContentView(R.layout.activity_web_view)
        findViewById<TextView>(R.id.pageTitle).text = webTitle
        findViewById<WebView>(R.id.webView).apply {
            // Links open inside this page rather than in a browser.
            webViewClient = WebViewClient()
            // Loaded after the client is set, so links on the first page also stay in this view.
            loadUrl(webUrl)
        }
    }
}
