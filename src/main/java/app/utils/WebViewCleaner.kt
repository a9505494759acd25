package app.utils

import android.webkit.WebView

/**
 * Empties a WebView before it is destroyed: stops loading, leaves the page and drops its history.
 */
object WebViewCleaner {
    fun clear(webView: WebView) {
        webView.stopLoading()
        webView.loadUrl("about:blank")
        webView.clearHistory()
    }
}
