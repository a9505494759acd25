/*
 * Checks the prompt raised for a copied YouTube link. No prompt appears without the overlay
 * permission or for other links. A mobile YouTube link shows a dialog with the link, and its
 * confirm button clears the clipboard and opens the link in this app's MainActivity.
 */
package com.pelbelia.musicplayer

import android.app.Application
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.ui.dialog2.ClipboardDetectDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings

@RunWith(ProviderRunner::class)
class ClipboardPromptTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun aCopiedYoutubeLinkPromptsAndOpensInTheApp() {
        val clipboard = app.getSystemService(ClipboardManager::class.java)
        clipboard.setPrimaryClip(ClipData.newPlainText(null, "https://www.youtube.com/watch?v=one"))
        launchApp()
        // over other apps the prompt needs the overlay permission
        assertFalse(ShadowDialog.getShownDialogs().any { it is ClipboardDetectDialog })

        ShadowSettings.setCanDrawOverlays(true)
        // After idling, a new clip is checked without relaunching the app.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, "https://music.example/not-youtube"))
        idle()
        assertFalse(ShadowDialog.getShownDialogs().any { it is ClipboardDetectDialog })
        clipboard.setPrimaryClip(ClipData.newPlainText(null, "https://m.youtube.com/watch?v=two"))
        idle()
        // The latest shown dialog is the prompt for this clip.
        val prompt = ShadowDialog.getShownDialogs().last() as ClipboardDetectDialog
        assertEquals("https://m.youtube.com/watch?v=two", prompt.findViewById<TextView>(R.id.clipboardText).text.toString())
        // Drains the activities started so far, so the next one read is the prompt's.
        while (shadowOf(app).nextStartedActivity != null) Unit
        prompt.findViewById<View>(R.id.positiveButton).performClick()
        assertFalse(prompt.isShowing)
        // Accepting replaces the clip with empty text.
        assertTrue(clipboard.primaryClip!!.getItemAt(0).text.isNullOrEmpty())
        val open = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, open.action)
        assertEquals(app.packageName, open.`package`)
        // The intent names only the package, so resolving it confirms that MainActivity handles
        // the link.
        assertEquals(MainActivity::class.java.name, app.packageManager.resolveActivity(open, 0)!!.activityInfo.name)
        assertEquals("https://m.youtube.com/watch?v=two", open.dataString)
    }
}
