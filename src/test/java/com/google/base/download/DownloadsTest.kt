/*
 * Follows one download from start to finish: the name chosen when the file already exists, the
 * record, the file contents, the completion notification and the list row. It then checks that a
 * second download takes the foreground.
 */
package com.google.base.download

import android.app.NotificationManager
import com.pelbelia.musicplayer.ProviderRunner
import com.pelbelia.musicplayer.R
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(ProviderRunner::class)
class DownloadsTest : DownloadScreen() {
    @Test
    fun aDownloadLinkAsksThenDownloadsIntoAUniqueNameRecordsNotifiesAndIsListed() {
        val (tabs, web) = launch()
        // An existing tune.mp3 turns the header's name into tune(1).mp3, which the prompt shows.
        File(downloads, "tune.mp3").writeText("already here")
        assertEquals("Download tune(1).mp3?", offer(web, "$base/files/tune", "attachment; filename=\"tune.mp3\""))
        val file = File(downloads, "tune(1).mp3")
        // The test waits for the record to reach status 0, then compares the bytes.
        until("completed") { record("$base/files/tune", "tune(1).mp3")?.status == 0 }
        assertArrayEquals(tune, file.readBytes())
        val nm = shadowOf(app.getSystemService(NotificationManager::class.java))
        until("completion notification") {
            // Completion is notified on the message channel.
            nm.allNotifications.any { it.extras.getString("android.text") == "Download completed" && it.channelId == "message" }
        }

        val list = openList(tabs)
        until("listed") { list.row("tune(1).mp3") != null }
        assertEquals("Completed", list.row("tune(1).mp3")!!.text(R.id.status))

        // the next download takes the foreground that the finished one left
        offer(web, "$base/files/big.bin")
        until("next download in the foreground") {
            // Waits until the running service's last foreground notification is titled big.bin.
            DownloadService.instance?.let { shadowOf(it).lastForegroundNotification?.extras?.getString("android.title") } == "big.bin"
        }
    }
}
