package app.download

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.google.base.InitProvider
import com.pelbelia.musicplayer.R

/**
 * Settings of the download service: how often a failed task is tried again, how many tasks run at
 * once, how many connections one task opens, and the large icon of its notifications.
 */
object DownloadConfig {
    fun maxRetryCount(): Int = 3

    /**
     * The most tasks that download at the same time; the others wait in the queue.
     */
    fun maxParallelRunningCount(): Int = 3

    fun connectionCount(): Int = 1

    fun largeIcon(): Bitmap? = BitmapFactory.decodeResource(InitProvider.appContext.resources, R.drawable.ic_download)
}
