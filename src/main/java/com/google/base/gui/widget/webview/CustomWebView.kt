/*
 * A WebView that sets up its own settings, clients and download listener when it is built, and
 * keeps every live instance in a shared list until release removes it. Back presses go first to
 * the chrome client that was set last, if it handles back, and then to page history. Touch
 * handling stops the parent view from intercepting a gesture once it turns mostly vertical, so the
 * page keeps the scroll.
 */
package com.google.base.gui.widget.webview

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import app.res.DebugConfig
import app.ui.base.BackPressHandler
import app.download.ui.CustomWebChromeClient
import app.download.ui.CustomWebViewClient
import app.download.ui.DownloadHandler
import app.utils.WebViewUtils
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.abs

/**
 * Back presses go to a chrome client that is a BackPressHandler first, then to page history.
 */
class CustomWebView(context: Context, attrs: AttributeSet) : WebView(context, attrs),
    BackPressHandler {
    /**
     * Copy of the latest ACTION_DOWN, used as the origin when judging whether a later move is
     * mostly vertical; it is null until the first down.
     */
    private var lastDownEvent: MotionEvent? = null

    companion object {

        /**
         * Shared by all instances and added to in init; being copy-on-write, it can be iterated
         * while views are added or removed.
         */
        val webViews = CopyOnWriteArrayList<WebView>()
    }

    /**
     * Holds the client last passed to setWebChromeClient. Because it is declared above init, its
     * null initializer runs first and does not wipe out the client set in init.
     */
    private var chromeClient: WebChromeClient? = null

    /**
     * Call this when the view is finished with; until then the shared list keeps a reference to
     * it.
     */
    fun release() {
        WebViewUtils.destroyWebView(this)
        webViews.remove(this)
    }

    init {
        // Registers itself before any configuration, so each constructed instance is in webViews
        // until release.
        webViews.add(this)
        // Remote debugging follows the debug flag, on API levels that have the call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setWebContentsDebuggingEnabled(DebugConfig.isDebug)
        }

        // Sends a fixed mobile user agent string in place of the WebView default.
        settings.userAgentString =
            "Mozilla/5.0 (iPhone; CPU iPhone OS 12_1 like Mac OS X) AppleWebKit/605.1.15 (KHTML, like Gecko) CriOS/72.0.3626.101 Mobile/15E148 Safari/605.1"
        settings.cacheMode = WebSettings.LOAD_DEFAULT
        settings.setAppCacheEnabled(true)
        // App cache and geolocation data go to private app directories, which getDir creates if
        // they are missing.
        settings.setAppCachePath(context.getDir("cache", Context.MODE_PRIVATE).path)
        settings.domStorageEnabled = true
        settings.databaseEnabled = true
        settings.javaScriptEnabled = true
        settings.allowFileAccess = true
        // File URLs may not read other file URLs or other origins, while plain file and content
        // access stay allowed.
        settings.allowFileAccessFromFileURLs = false
        settings.setAllowUniversalAccessFromFileURLs(false)
        settings.allowContentAccess = true
        settings.loadsImagesAutomatically = true

        // Overview mode together with a wide viewport lays pages out at their declared width and
        // opens them zoomed out to fit.
        settings.setLoadWithOverviewMode(true)
        settings.setUseWideViewPort(true)

        settings.javaScriptCanOpenWindowsAutomatically = true

        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        settings.setGeolocationEnabled(true)
        settings.setGeolocationDatabasePath(context.getDir("geolocation", Context.MODE_PRIVATE).path);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        WebViewUtils.allowThirdPartyCookies(this)

        // Downloads started by pages go to DownloadHandler.
        setDownloadListener(DownloadHandler(context))

        settings.mediaPlaybackRequiresUserGesture = false
        //allowed plugin
        settings.setPluginState(WebSettings.PluginState.ON)
        setLayerType(View.LAYER_TYPE_HARDWARE, null)

        // Assigning webChromeClient goes through the overridden setter below, so chromeClient is
        // recorded here as well.
        webViewClient = CustomWebViewClient()
        webChromeClient = CustomWebChromeClient()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Allows mixed content in compatibility mode, on API 21 and above.
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
    }


    /**
     * Returns true when the press was consumed, either by a chrome client that implements
     * BackPressHandler or by going back one page; false leaves it to the caller.
     */
    override fun onBackPressed(): Boolean {
        if (chromeClient is BackPressHandler) {
            if ((chromeClient as BackPressHandler).onBackPressed()) {
                return true
            }
        }
        if (canGoBack()) {
            goBack()
            return true
        }
        return false
    }

    private var disallowIntercept: Boolean = false

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // A new gesture clears the lock and records its start point.
        if (event?.action == MotionEvent.ACTION_DOWN) {
            disallowIntercept = false
            lastDownEvent = MotionEvent.obtain(event)
        }
        // Once a move turns mostly vertical, the parent may not intercept for the rest of the gesture
        if (event?.action == MotionEvent.ACTION_MOVE) {
            // Example: down at (100, 100) and a move to (110, 140) give |dy| 40 > |dx| 10, so the
            // lock turns on and stays on until the next down; a move to (140, 110) would leave it
            // off.
            disallowIntercept = if (disallowIntercept) {
                true
            } else {
                abs(event.y - (lastDownEvent?.y ?: (0F))) > abs(
                    event.x - (lastDownEvent?.x ?: (
                            0F
                            ))
                )
            }
        }
        // Sent on every event, so a fresh or horizontal gesture explicitly lets the parent
        // intercept again.
        parent.requestDisallowInterceptTouchEvent(disallowIntercept)
        return super.onTouchEvent(event)
    }

    /**
     * Records the client for onBackPressed, then hands it to WebView.
     */
    override fun setWebChromeClient(client: WebChromeClient?) {
        chromeClient = client
        super.setWebChromeClient(client)
    }
}
