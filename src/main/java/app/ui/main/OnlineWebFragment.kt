/*
 * Hosts a web page in a CustomWebView, loading the url stored by withUrl once the activity is
 * created, and forwards pause, resume, back and view destruction to the web view. A chrome client
 * drives the progress bar and the title. When a page finishes on a url that parseYoutubeResource
 * recognises, it shows the media button, injects a stop script and may open a ResourceSheet. The
 * web view client and the chrome client share the local hasError flag, so the retry button stays
 * visible after a failed load. Views are looked up through the fragment's view on each access, so
 * these methods throw if called while no view exists.
 */
package app.ui.main

import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebView.HitTestResult
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import app.ViewIds
import app.glide.YoutubeResource
import app.glide.injectStopScript
import app.glide.parseYoutubeResource
import app.ui.base.BaseFragment
import app.ui.sheet.ResourceSheet
import app.download.ui.CustomWebChromeClient
import app.download.ui.CustomWebViewClient
import com.google.base.InitProvider
import com.google.base.gui.widget.FloatContainerView
import com.google.base.gui.widget.webview.CustomWebView
import com.google.base.manager.NetworkManager
import com.pelbelia.musicplayer.R

class OnlineWebFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(R.layout.fragment_online, container, false)

    /**
     * Stores the address that onActivityCreated reads, so it must be called before the activity is
     * created; otherwise an empty string is loaded. Returns this so it can be chained after the
     * constructor.
     */
    fun withUrl(url: String): OnlineWebFragment {
        params.putString("url", url)
        return this
    }

    /**
     * Releases the web view before the superclass tears the view down, while findViewById can
     * still reach it.
     */
    override fun onDestroyView() {
        findViewById<CustomWebView>(ViewIds.webview).release()
        super.onDestroyView()
    }

    override fun onFragmentPause() {
        super.onFragmentPause()
        // Pauses the web view's work while the fragment is paused; onFragmentResume below resumes
        // it.
        findViewById<CustomWebView>(ViewIds.webview).onPause()
    }

    override fun onFragmentResume() {
        super.onFragmentResume()
        findViewById<CustomWebView>(ViewIds.webview).onResume()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The toolbar, back and refresh buttons are set up only when this fragment is not nested
        // in another fragment. When it is nested, those views keep their layout visibility and get
        // no listeners.
        if (parentFragment == null) {
            findViewById<Toolbar>(ViewIds.toolbar).visibility = View.VISIBLE
            (activity as AppCompatActivity).setSupportActionBar(findViewById(ViewIds.toolbar))
            findViewById<View>(ViewIds.backButton).setOnClickListener { goBack(it) }
            findViewById<View>(ViewIds.refreshButton).setOnClickListener { reloadPage(it) }
        }
        findViewById<View>(ViewIds.retryButton).setOnClickListener {
            reloadIfConnected(it)
        }
        findViewById<View>(ViewIds.mediaButton).setOnClickListener {
            showMediaMenu(it)
        }
        findViewById<CustomWebView>(ViewIds.webview).setOnLongClickListener {
            onLinkLongPress(it)
        }
        // The web view client clears this when a page starts and sets it when an error is
        // reported. The chrome client reads it at 100 percent, so the retry button is not hidden
        // over a failed page.
        var hasError = false
        findViewById<CustomWebView>(ViewIds.webview).webChromeClient = object : CustomWebChromeClient() {
            // lastState filters out repeated progress callbacks. lastMedia remembers the resource
            // found on the last finished page, so the same resource does not reopen the sheet.
            private var lastState: ProgressState? = null
            private var lastMedia: YoutubeResource? = null

            override fun onReceivedTitle(view: WebView?, title: String?) {
                if (!title.isNullOrEmpty()) {
                    findViewById<TextView>(ViewIds.titleText).text = title
                }
            }

            override fun onProgressChanged(view: WebView, progress: Int) {
                val state = ProgressState(view.url, progress)
                // ProgressState is a data class, so an equal url and progress count as a repeat.
                // Two calls on the same url at 40 leave the second one ignored, while 100 on a new
                // url runs again.
                if (lastState == state) return
                lastState = state

                // At 100 the bar is hidden and set back to zero, so the next load starts from
                // empty.
                if (progress == 100) {
                    findViewById<ProgressBar>(ViewIds.progressBar).visibility = View.INVISIBLE
                    findViewById<ProgressBar>(ViewIds.progressBar).progress = 0

                    if (!hasError) {
                        findViewById<View>(ViewIds.retryButton).visibility = View.INVISIBLE
                    }

                    val media = parseYoutubeResource(view.url)
                    if (media == null) {
                        findViewById<FloatContainerView>(ViewIds.mediaButton).visibility = View.GONE
                    } else {
                        findViewById<FloatContainerView>(ViewIds.mediaButton).visibility = View.VISIBLE

                        injectStopScript(view)
                        // The sheet opens only for a resource that differs from the last finished
                        // page, and only when there is no forward history. Returning to a page
                        // through back navigation therefore does not reopen it.
                        if (!view.canGoForward() && media != lastMedia) {
                            val sheet = ResourceSheet(requireContext(), media)
                            sheet.show()
                        }
                    }
                    // Updated on every finished page, null included, so loading the same media url
                    // again after a non-media page shows the sheet again.
                    lastMedia = media
                } else {
                    findViewById<ProgressBar>(ViewIds.progressBar).visibility = View.VISIBLE
                    // Animated progress is used only from API 24 (N); older versions set the value
                    // directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        findViewById<ProgressBar>(ViewIds.progressBar).setProgress(progress, true)
                    } else {
                        findViewById<ProgressBar>(ViewIds.progressBar).progress = progress
                    }
                }
            }
        }
        findViewById<CustomWebView>(ViewIds.webview).webViewClient = object : CustomWebViewClient() {
            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                hasError = false
            }

            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                // Errors with ERROR_UNKNOWN leave both the retry button and the flag untouched.
                if (errorCode == WebViewClient.ERROR_UNKNOWN) return
                findViewById<View>(ViewIds.retryButton).visibility = View.VISIBLE
                hasError = true
            }
        }
        // Falls back to an empty string when withUrl was never called.
        findViewById<CustomWebView>(ViewIds.webview).loadUrl(params.getString("url", ""))
    }

    fun goBack(v: View) {
        activity?.onBackPressed()
    }

    fun showMediaMenu(v: View) {
        val url = findViewById<CustomWebView>(ViewIds.webview).url
        // Parses the current url again instead of reusing the chrome client's lastMedia, so the
        // result reflects the page shown now. If nothing is found, a short toast is shown using
        // the application context.
        val media = parseYoutubeResource(url)
        if (media == null) {
            Toast.makeText(InitProvider.appContext, R.string.toast_youtube_unfounded, Toast.LENGTH_SHORT).show()
        } else {
            val sheet = ResourceSheet(requireContext(), media)
            sheet.show()
        }
    }

    fun onLinkLongPress(v: View): Boolean {
        val info = findViewById<CustomWebView>(ViewIds.webview).hitTestResult
        // Finds the link url under the long press. Anchors give it directly in extra. For unknown
        // and image-anchor hits, requestFocusNodeHref fills the message's bundle, and its url key
        // is read.
        val url = when (info.type) {
            HitTestResult.SRC_ANCHOR_TYPE -> info.extra
            HitTestResult.UNKNOWN_TYPE -> {
                val handler = Handler(Looper.getMainLooper())
                val message = handler.obtainMessage()
                findViewById<CustomWebView>(ViewIds.webview).requestFocusNodeHref(message)
                val data = message.data
                data?.getString("url")
            }

            HitTestResult.SRC_IMAGE_ANCHOR_TYPE -> {
                val handler = Handler(Looper.getMainLooper())
                val message = handler.obtainMessage()
                findViewById<CustomWebView>(ViewIds.webview).requestFocusNodeHref(message)
                val data = message.data
                data?.getString("url")
            }

            else -> null
        }
        // Returns true, consuming the long press, only when the url names a resource; otherwise
        // false lets the web view handle it as usual.
        val media = parseYoutubeResource(url)
        if (media != null) {
            ResourceSheet(requireContext(), media, true).show()
            return true
        }
        return false
    }

    fun reloadIfConnected(v: View) {
        // Does nothing when offline, so a tap on retry without a connection has no effect.
        if (NetworkManager.isConnected) {
            findViewById<CustomWebView>(ViewIds.webview).reload()
        }
    }

    fun reloadPage(v: View) {
        findViewById<CustomWebView>(ViewIds.webview).reload()
    }

    override fun onBackPressed(): Boolean {
        // Back is delegated to the web view, and its answer is returned unchanged.
        return findViewById<CustomWebView>(ViewIds.webview).onBackPressed()
    }

    // views of the layout are looked up on every access
    private fun <T : View> findViewById(id: Int): T = view!!.findViewById(id)

    /**
     * The key compared in onProgressChanged; both url and progress take part in equality.
     */
    data class ProgressState(val url: String?, val progress: Int)
}
