/*
 * Screen whose whole content is one WebView created in code, which loads the address passed in the
 * launching intent.
 */
package com.jallenia.base.view.activity

import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity

/**
 * Shows the page named by the extra "url".
 */
class WebViewActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        setContentView(webView)
        // A missing extra falls back to an empty string instead of null.
        webView.loadUrl(intent.getStringExtra("url") ?: "")
    }
}
