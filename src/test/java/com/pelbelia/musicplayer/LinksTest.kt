/*
 * Checks that an https link viewed from a browser and a text share with an http link both resolve
 * to MainActivity and end in the web-page screen loading that link, while shared text with no link
 * opens nothing. The page is checked by building the container activity the app started and
 * reading the URL its web view last loaded.
 */
package com.pelbelia.musicplayer

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.ui.main.OnlineWebFragment
import com.google.base.gui.widget.webview.CustomWebView
import com.pelbelia.musicplayer.activity.MusicPortraitContainerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

@RunWith(ProviderRunner::class)
class LinksTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The web page the app opened last: its container started as Android would, or null. */
    private fun openedPage(): String? {
        idle()
        // Takes started intents in order and skips any that do not name the web fragment, so an
        // earlier unrelated start cannot hide the page; an empty queue gives null.
        while (true) {
            val started = shadowOf(app).nextStartedActivity ?: return null
            if (started.getStringExtra("fragment_name_key") != OnlineWebFragment::class.java.name) continue
            val container = Robolectric.buildActivity(MusicPortraitContainerActivity::class.java, started).setup().get()
            val page = container.supportFragmentManager.fragments.filterIsInstance<OnlineWebFragment>().single().requireView()
            // The toolbar must be visible as well, not only the page loaded.
            assertEquals(View.VISIBLE, page.findViewById<View>(R.id.toolbar).visibility)
            return shadowOf(page.findViewById<CustomWebView>(R.id.webview)).lastLoadedUrl
        }
    }

    /**
     * Asserts that the manifest's filters send the intent to MainActivity. buildActivity and
     * newIntent below do not resolve intents, so this is the only check of the filters.
     */
    private fun resolvesToMain(intent: Intent) =
        assertEquals(MainActivity::class.java.name, app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name)

    @Test
    fun aViewedOrSharedLinkOpensTheWebPage() {
        val view = Intent(Intent.ACTION_VIEW, Uri.parse("https://music.example/page")).addCategory(Intent.CATEGORY_BROWSABLE)
        resolvesToMain(view)
        val main = Robolectric.buildActivity(MainActivity::class.java, view).setup()
        assertEquals("https://music.example/page", openedPage())

        val share = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "http://music.example/shared")
        resolvesToMain(share)
        // The second link reaches the already created activity through newIntent rather than a new
        // instance.
        main.newIntent(share)
        assertEquals("http://music.example/shared", openedPage())

        // Text with no URL starts nothing that names the web fragment, so openedPage gives null.
        main.newIntent(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "just words"))
        assertNull(openedPage())
    }
}
