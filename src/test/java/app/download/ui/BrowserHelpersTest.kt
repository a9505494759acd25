/*
 * Drives the web view's WebViewClient and WebChromeClient in the launched app by calling their
 * callbacks directly. One test checks which URLs the page loads itself and which leave it as
 * intents. One checks that SSL, JavaScript and geolocation dialogs answer the callback they were
 * given. One checks that a full-screen video takes over the window and that back leaves it.
 * Intents are read one at a time from the application's queue of started activities.
 */
package app.download.ui

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.net.http.SslCertificate
import android.net.http.SslError
import android.os.Looper
import android.view.View
import android.webkit.GeolocationPermissions
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.widget.CheckBox
import android.widget.EditText
import app.ui.main.OnlineWebFragment
import com.google.base.gui.widget.webview.CustomWebView
import com.pelbelia.musicplayer.ProviderRunner
import com.pelbelia.musicplayer.R
import com.pelbelia.musicplayer.launchApp
import java.util.Date
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import androidx.appcompat.app.AlertDialog as AppCompatAlertDialog

@RunWith(ProviderRunner::class)
class BrowserHelpersTest {
    /**
     * Lazy, so the app is launched on first use within each test.
     */
    private val activity by lazy { launchApp().get() as androidx.appcompat.app.AppCompatActivity }
    private val web by lazy {
        // The web view lives in an OnlineWebFragment that is a child of the fragment at
        // R.id.content, not in the activity's own fragments.
        val tabs = activity.supportFragmentManager.findFragmentById(R.id.content)!!
        tabs.childFragmentManager.fragments.filterIsInstance<OnlineWebFragment>().single().requireView().findViewById<CustomWebView>(R.id.webview)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * Each read pops one intent from the queue, so consecutive calls see consecutive starts.
     */
    private fun next(): Intent = shadowOf(activity.application).nextStartedActivity

    @Test
    fun otherSchemesLeaveThePageForIntents() {
        val client = shadowOf(web).webViewClient
        // Empties the queue of activities started during launch. The loop body is Unit because the
        // read itself pops. After this, nextStartedActivity returns only what the client starts.
        while (shadowOf(activity.application).nextStartedActivity != null) Unit
        // false means the web view loads the https page itself, and no intent is started.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://example.com/page"))
        assertNull(shadowOf(activity.application).nextStartedActivity)

        assertTrue(client.shouldOverrideUrlLoading(web, "tel:5550100"))
        // tel: opens the dialer with the same URI rather than placing a call.
        next().let { assertEquals(Intent.ACTION_DIAL, it.action); assertEquals(Uri.parse("tel:5550100"), it.data) }

        // The mailto query is split into extras: the address goes into the EXTRA_EMAIL array,
        // subject into EXTRA_SUBJECT and body into EXTRA_TEXT.
        assertTrue(client.shouldOverrideUrlLoading(web, "mailto:me@mail.example?subject=Hi&body=Text"))
        next().let {
            assertEquals(Intent.ACTION_SEND, it.action)
            assertArrayEquals(arrayOf("me@mail.example"), it.getStringArrayExtra(Intent.EXTRA_EMAIL))
            assertEquals("Hi", it.getStringExtra(Intent.EXTRA_SUBJECT))
            assertEquals("Text", it.getStringExtra(Intent.EXTRA_TEXT))
        }

        // The intent: URI is parsed into an intent with scheme market. The started intent has no
        // component, even though the URI named one, and it carries CATEGORY_BROWSABLE.
        assertTrue(client.shouldOverrideUrlLoading(web, "intent://open#Intent;scheme=market;component=com.other/.Secret;end"))
        next().let {
            assertEquals("market", it.scheme)
            assertNull(it.component)
            assertTrue(it.hasCategory(Intent.CATEGORY_BROWSABLE))
        }
        // Without the closing ";end" the URL is still consumed (true), but no activity starts.
        assertTrue(client.shouldOverrideUrlLoading(web, "intent://open#Intent;scheme=market"))
        assertNull(shadowOf(activity.application).nextStartedActivity)
    }

    @Test
    fun sslJsAndGeolocationDialogsAnswerThePage() {
        val client = shadowOf(web).webViewClient
        val chrome = shadowOf(web).webChromeClient!!
        val error = SslError(SslError.SSL_UNTRUSTED, SslCertificate("a", "b", Date(), Date()), "https://self.example/")
        val kept = SslErrorHandler()
        // The SSL prompt is an appcompat AlertDialog, while the JavaScript and geolocation prompts
        // below are framework ones, as the casts show. The positive button proceeds. The negative
        // button cancels without proceeding.
        client.onReceivedSslError(web, kept, error)
        (ShadowDialog.getLatestDialog() as AppCompatAlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs any click work posted to the main looper before the handler's shadow is checked.
        idle()
        assertTrue(shadowOf(kept).wasProceedCalled())
        val refused = SslErrorHandler()
        client.onReceivedSslError(web, refused, error)
        (ShadowDialog.getLatestDialog() as AppCompatAlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertTrue(shadowOf(refused).wasCancelCalled())
        assertFalse(shadowOf(refused).wasProceedCalled())

        val answers = mutableListOf<Any?>()
        // Each receiver appends what its result reports when completed.
        val alert = JsResult { answers.add(it.result) }
        assertTrue(chrome.onJsAlert(web, "https://p.example/", "hello", alert))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val confirm = JsResult { answers.add(it.result) }
        // The confirm's neutral button is checked through the shadow's cancel record at the end,
        // and it adds nothing to answers.
        assertTrue(chrome.onJsConfirm(web, "https://p.example/", "sure?", confirm))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        // The prompt's default "anon" is replaced by the typed text, so the answer is "typed".
        val prompt = JsPromptResult { answers.add((it as JsPromptResult).stringResult) }
        assertTrue(chrome.onJsPrompt(web, "https://p.example/", "name?", "anon", prompt))
        val promptDialog = ShadowDialog.getLatestDialog() as AlertDialog
        findEdit(promptDialog.window!!.decorView)!!.setText("typed")
        promptDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // The alert's OK adds true, and the prompt adds its string.
        assertEquals(listOf<Any?>(true, "typed"), answers)
        assertTrue(shadowOf(confirm).wasCancelled())

        val granted = mutableListOf<Triple<String, Boolean, Boolean>>()
        val callback = GeolocationPermissions.Callback { o, allow, retain -> granted.add(Triple(o, allow, retain)) }
        chrome.onGeolocationPermissionsShowPrompt("https://map.example", callback)
        val geo = ShadowDialog.getLatestDialog() as AlertDialog
        // Ticking remember sets retain to true. On the second origin, the neutral button denies
        // without retaining, which gives (false, false).
        geo.findViewById<CheckBox>(R.id.geolocationRemember).isChecked = true
        geo.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        chrome.onGeolocationPermissionsShowPrompt("https://other.example", callback)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        idle()
        assertEquals(listOf(Triple("https://map.example", true, true), Triple("https://other.example", false, false)), granted)
    }

    /**
     * Depth-first search that returns the first EditText in the tree, or null if there is none.
     */
    private fun findEdit(v: View): EditText? = when (v) {
        is EditText -> v
        is android.view.ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { findEdit(v.getChildAt(it)) }
        else -> null
    }

    @Test
    fun fullscreenVideoTakesTheScreenAndBackLeavesIt() {
        val chrome = shadowOf(web).webChromeClient!!
        val video = View(activity)
        var hidden = false
        // Portrait is set first so the test can check that leaving full screen restores it.
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        // The video view is attached to the window's decor view and the orientation becomes sensor
        // landscape.
        chrome.onShowCustomView(video, WebChromeClient.CustomViewCallback { hidden = true })
        assertEquals(activity.window.decorView, video.parent)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.requestedOrientation)

        // Even with history to go back to, back closes the custom view instead: goBack is never
        // invoked, and the callback fires.
        shadowOf(web).setCanGoBack(true)
        activity.onBackPressed()
        assertTrue(hidden)
        assertNull(video.parent)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.requestedOrientation)
        assertEquals(0, shadowOf(web).goBackInvocations)
    }
}
