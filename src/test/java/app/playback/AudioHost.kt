package app.playback

import android.os.Looper
import app.music.model.Song
import com.pelbelia.musicplayer.data.MusicDatabase
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/**
 * Local songs as the MediaStore scan leaves them: real WAV files and their Song rows. The host's
 * AudioTrack takes PCM as fast as ExoPlayer writes it, so a song plays through within a few clock steps.
 */
object AudioHost {
    private const val BYTES_PER_MS = 16 // 8 kHz, mono, 16 bit

    /** A WAV file of silence, [seconds] long, in the MediaStore's folder, and its Song row. */
    fun song(dir: File, name: String, seconds: Int): Song {
        val file = File(dir.apply { mkdirs() }, "$name.wav")
        val size = BYTES_PER_MS * 1000 * seconds
        val wav = ByteBuffer.allocate(44 + size).order(ByteOrder.LITTLE_ENDIAN)
        wav.put("RIFF".toByteArray()).putInt(36 + size).put("WAVEfmt ".toByteArray()).putInt(16).putShort(1).putShort(1)
            .putInt(8000).putInt(16000).putShort(2).putShort(16).put("data".toByteArray()).putInt(size)
        file.writeBytes(wav.array())
        MusicDatabase.songDao.insertSongs(Song(file.path, 0, 0, name, "album $name", "artist $name", null, null, 0, 0, 0, 1))
        return MusicDatabase.songDao.getSongByAddressUrl(file.path)!!
    }

    /** Lets the clock run in 10 ms steps until [done] holds. */
    fun until(done: () -> Boolean) {
        var steps = 0
        while (!done()) {
            assertTrue("timed out", steps++ < 3000)
            Thread.sleep(2)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        }
    }
}
