/*
 * Writes an 8×6 PNG into the app's files dir and makes its file URI the coverUrl of an online
 * (type 1) song. It then loads CoverArtUtils.getCover(song) through Glide as a bitmap. A decoded
 * size of 8×6 shows that Glide has a loader for the model getCover returns and that it reached the
 * written file.
 */
package app.glide

import android.app.Application
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.music.model.Song
import com.bumptech.glide.Glide
import com.pelbelia.musicplayer.ProviderRunner
import java.io.File
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(ProviderRunner::class)
class CoverLoadTest {
    @Test
    fun aSongsCoverLoadsThroughTheRegisteredLoader() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val cover = File(app.filesDir, "cover.png")
        cover.outputStream().use { Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val song = Song().apply { addressUrl = "https://www.youtube.com/watch?v=v"; type = 1; coverUrl = Uri.fromFile(cover).toString() }

        val target = Glide.with(app).asBitmap().load(CoverArtUtils.getCover(song)).submit()
        // target.get blocks, so it waits on a worker thread. The test thread pumps the main
        // looper, through which Glide completes the request.
        val result = Executors.newSingleThreadExecutor().submit(Callable { target.get(20, TimeUnit.SECONDS) })
        // Alternates idling the main looper with short sleeps until the worker's wait ends. The
        // worker's own 20 s timeout bounds the loop.
        while (!result.isDone) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertEquals(8 to 6, result.get().let { it.width to it.height })
    }
}
