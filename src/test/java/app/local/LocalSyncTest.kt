/*
 * Starts from the three files LibraryFixture has scanned into MusicDatabase, then changes the
 * MediaStore under them. One row is deleted, and another is replaced by a row with the same path
 * and a new title. The sync must then mark the vanished song with status -1 and update the changed
 * one in place, keeping its id. The untouched row must stay equal, and no row may be added or
 * removed.
 */
package app.local

import android.content.ContentValues
import android.provider.MediaStore
import app.ui.LibraryFixture
import com.pelbelia.musicplayer.ProviderRunner
import com.pelbelia.musicplayer.data.MusicDatabase
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(ProviderRunner::class)
class LocalSyncTest {
    @Test
    fun aChangedFileUpdatesItsRowAndAVanishedOneIsMarkedDeleted() {
        val library = LibraryFixture()
        // The names follow the order of the fixture's files.
        val (changed, same, vanished) = library.files.map { MusicDatabase.songDao.getSongByAddressUrl(it.path)!! }
        val uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
        library.media.delete(uri, "_data=?", arrayOf(vanished.addressUrl))
        // The changed row is deleted and inserted again under the same DATA path, so the sync has
        // to match it to the old Song by path.
        library.media.delete(uri, "_data=?", arrayOf(changed.addressUrl))
        library.media.insert(uri, ContentValues().apply {
            put(MediaStore.Audio.Media.TITLE, "new title")
            put(MediaStore.Audio.Media.ALBUM, changed.album)
            put(MediaStore.Audio.Media.ARTIST, changed.artist)
            put(MediaStore.Audio.Media.DATA, changed.addressUrl)
            put(MediaStore.Audio.Media.DURATION, changed.duration)
            // MediaStore's DATE_ADDED is in seconds and addTime in milliseconds. For example,
            // 1_700_000 ms becomes 1700.
            put(MediaStore.Audio.Media.DATE_ADDED, changed.addTime / 1000)
        })
        // Advances the main looper 3 s so delayed work posted there can run. The database is then
        // polled with waitFor.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        library.waitFor { MusicDatabase.songDao.getSongByAddressUrl(vanished.addressUrl)!!.status == -1 }
        library.waitFor { MusicDatabase.songDao.getSongByAddressUrl(changed.addressUrl)!!.title == "new title" }
        assertEquals(changed.id, MusicDatabase.songDao.getSongByAddressUrl(changed.addressUrl)!!.id)
        assertEquals(same, MusicDatabase.songDao.getSongByAddressUrl(same.addressUrl))
        // The vanished song stays as a marked row, so the count is still 3.
        assertEquals(3, MusicDatabase.songDao.getAllSongs().size)
    }
}
