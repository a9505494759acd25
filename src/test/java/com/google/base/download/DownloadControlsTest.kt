/*
 * Walks one download of the slow big file through its controls in the downloads list: progress,
 * pause, resume to completion, download again and delete. It then tries a failing address. Each
 * step waits with until, which also runs requested service starts and main-looper work.
 */
package com.google.base.download

import android.app.NotificationManager
import android.view.View
import android.widget.ProgressBar
import com.pelbelia.musicplayer.ProviderRunner
import com.pelbelia.musicplayer.R
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(ProviderRunner::class)
class DownloadControlsTest : DownloadScreen() {
    @Test
    fun pauseResumeDeleteReloadAndAFailingAddressDoWhatTheySay() {
        val (tabs, web) = launch()
        val list = openList(tabs)
        offer(web, "$base/files/big.bin")
        val file = File(downloads, "big.bin")
        // big.bin is served slowly, so the row can be seen mid-download with progress above zero.
        until("downloading with progress") { list.row("big.bin")?.let { it.text(R.id.status) == "Downloading" && it.findViewById<ProgressBar>(R.id.loading_progress).progress > 0 } == true }
        assertTrue(list.row("big.bin")!!.text(R.id.progress_text).contains("/"))

        // The action button pauses a running download and resumes a paused one. The progress text
        // still contains a slash while paused.
        list.row("big.bin")!!.findViewById<View>(R.id.action).performClick()
        until("paused") { list.row("big.bin")?.text(R.id.status) == "Paused" }
        assertTrue(list.row("big.bin")!!.text(R.id.progress_text).contains("/"))
        list.row("big.bin")!!.findViewById<View>(R.id.action).performClick()
        until("resumed and completed") { list.row("big.bin")?.text(R.id.status) == "Completed" }
        // After resuming, the download completes and the file holds exactly the served bytes.
        assertArrayEquals(big, file.readBytes())

        list.menu("big.bin", "Download again")
        // On restart the record's status becomes 3, and it returns to 0 on completion.
        until("downloaded again") { record("$base/files/big.bin", "big.bin")?.status == 3 }
        until("completed again") { record("$base/files/big.bin", "big.bin")?.status == 0 && list.row("big.bin")?.text(R.id.status) == "Completed" }
        assertArrayEquals(big, file.readBytes())

        list.menu("big.bin", "Delete")
        until("deleted") { list.row("big.bin") == null }
        // Delete removes the row, the database record and the file.
        assertNull(record("$base/files/big.bin", "big.bin"))
        assertFalse(file.exists())

        offer(web, "$base/files/missing.bin")
        // The server answers missing.bin with a 404, which shows as Failed in the list and as a
        // failure notification.
        until("failed") { list.row("missing.bin")?.text(R.id.status) == "Failed" }
        val nm = shadowOf(app.getSystemService(NotificationManager::class.java))
        assertTrue(nm.allNotifications.any { it.extras.getString("android.text") == "Download failed" })
    }
}
