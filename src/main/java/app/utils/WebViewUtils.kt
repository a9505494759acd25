/*
 * Handles a WebView around its creation and disposal. initWebView builds a throwaway WebView only
 * to find out whether one can be constructed, then reports that flag to AnalyticsEvents.
 * destroyWebView first detaches the view, through reflection on private fields, from listener
 * lists held by the accessibility manager and the Application. It then clears its own listeners
 * and children and destroys it. allowThirdPartyCookies turns on third-party cookies for a single
 * view.
 */
package app.utils

import android.app.Application
import android.content.ComponentCallbacks
import android.content.Context
import android.os.Build
import android.util.Log
import android.view.accessibility.AccessibilityManager
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView
import app.reflect.ReflectObject
import app.support.AnalyticsEvents
import java.util.ArrayList
import java.util.concurrent.CopyOnWriteArrayList

object WebViewUtils {
    /**
     * 初始化WebView
     */
    fun initWebView(context: Context) {
        var webViewAvailable = false
        try {
            // The instance is discarded at once. Any exception during construction leaves the flag
            // false.
            WebView(context)
            webViewAvailable = true
        } catch (ignore: java.lang.Exception) {
        }
        AnalyticsEvents.logWebviewState(webViewAvailable)
    }

    /**
     * 销毁WebView
     */
    fun destroyWebView(webView: WebView) {
        val context = webView.context
        //有些情况下的内存泄露：
        // 1、通过AccessibilityManager添加的AccessibilityStateChangeListener无法移除
        // 2、给Application添加的ComponentCallbacks无法移除
        removeWebViewListeners(context, webView)
        WebViewCleaner.clear(webView)
        //清除按键监听器
        webView.setOnKeyListener(null)
        //清除WebChromeClient
        webView.webChromeClient = null
        //清除所有子View
        webView.removeAllViews()
        // destroy() comes last because the view should not be used after it.
        webView.destroy()
    }

    /**
     *  移除注册的WebView监听器
     */
    fun removeWebViewListeners(context: Context, webView: WebView) {
        try {
            val accessibilityManager =
                context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
            // Reads the manager's private listener list by field name. If the field is absent or
            // of another type, the lookup or cast throws and the whole first block is skipped with
            // a log line.
            val mAccessibilityStateChangeListeners = ReflectObject(
                AccessibilityManager::class.java, accessibilityManager
            ).getFieldValue<Any>(null, "mAccessibilityStateChangeListeners") as CopyOnWriteArrayList<AccessibilityManager.AccessibilityStateChangeListener>
            // A listener belongs to this view when its mContainerView field is the same object.
            // Listeners without that field throw and are skipped.
            for (listener in mAccessibilityStateChangeListeners) {
                try {
                    val mContainerView = ReflectObject(
                        listener.javaClass, listener
                    ).getFieldValue<Any>(null, "mContainerView")
                    if (mContainerView as WebView !== webView) {
                        continue
                    }
                } catch (ignore: Exception) {
                    continue
                }
                accessibilityManager.removeAccessibilityStateChangeListener(listener)
                // Only the first matching listener is removed, and then the loop stops.
                break
            }
        } catch (e: Exception) {
            Log.e("WebViewUtils", "reflectDestroyWebView1: $e")
        }
        // This runs in its own try, so a failure in the accessibility block does not stop the
        // callback cleanup.
        try {
            val application = context.applicationContext as Application
            // Application keeps its registered ComponentCallbacks in this private list. If the
            // application context is not an Application, the cast throws and the block is skipped.
            val mComponentCallbacks = ReflectObject(
                Application::class.java, application
            ).getFieldValue<Any>(null, "mComponentCallbacks") as ArrayList<ComponentCallbacks>
            for (callback in mComponentCallbacks) {
                try {
                    // this$0 is the synthetic field linking an inner-class instance to its outer
                    // object. That outer object's mContainerView is then compared with the view by
                    // identity.
                    val remoteCallback = ReflectObject(
                        callback.javaClass, callback
                    ).getFieldValue<Any>(null, "this\$0")
                    val mContainerView = ReflectObject(
                        remoteCallback!!.javaClass, remoteCallback
                    ).getFieldValue<Any>(null, "mContainerView")
                    if (mContainerView as WebView !== webView) {
                        continue
                    }
                } catch (ignore: Exception) {
                    continue
                }
                application.unregisterComponentCallbacks(callback)
                // Breaking right after unregistering also keeps the loop from calling next() on a
                // list it just changed, which an ArrayList iterator would reject.
                break
            }
        } catch (e: Exception) {
            Log.e("WebViewUtils", "reflectDestroyWebview2: $e")
        }
    }


    /**
     * 启用WebView第三方Cookie
     */
    fun allowThirdPartyCookies(webView: WebView) {
        // setAcceptThirdPartyCookies is public from LOLLIPOP on; older versions take the
        // reflective path below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val cookieManager = CookieManager.getInstance()
            // CookieManager is process-wide, but this setting applies to the one WebView passed
            // in.
            cookieManager.setAcceptThirdPartyCookies(webView, true)
        } else {
            // The method is looked up by name on WebSettings with a primitive boolean parameter
            // type. If the call fails, the error is logged, not thrown.
            val reflectWebSettings =
                ReflectObject(WebSettings::class.java, webView.settings)
            try {
                reflectWebSettings.invokeMethod<Any>(
                    null, "setAcceptThirdPartyCookies",
                    Boolean::class.javaPrimitiveType,
                    true
                )
            } catch (e: java.lang.Exception) {
                Log.e("WebViewUtils", "setAcceptThirdPartyCookies: $e")
            }
        }
    }
}
