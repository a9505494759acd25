/*
 * Song helpers built on the database, playback service and system sharing. Lookups and updates go
 * through MusicDatabase.songDao, with addressUrl as the lookup key.
 */
package app.glide

import android.content.Intent
import android.provider.MediaStore
import androidx.core.content.FileProvider
import app.utils.ActivityUtils
import com.google.base.InitProvider
import com.pelbelia.musicplayer.data.MusicDatabase
import app.music.model.Song
import app.playback.PlaybackService
import java.io.File

/**
 * Returns the stored row, not the argument. When no row has this addressUrl, the song is inserted
 * and read back. The `!!` throws if the row still cannot be found.
 */
fun getOrInsertSong(song: Song): Song {
    var result = MusicDatabase.songDao.getSongByAddressUrl(song.addressUrl)
    if (result == null) {
        MusicDatabase.songDao.insertSongs(song)
        result = MusicDatabase.songDao.getSongByAddressUrl(song.addressUrl)
    }
    return result!!
}

/**
 * The song is removed from playback first in every case. Only songs with type 0 and status 0 also
 * lose their MediaStore entry and file, and are saved with status -1; other songs stay untouched
 * in the database.
 */
fun deleteSong(song: Song) {
    PlaybackService.removeSong(song)
    if (song.type == 0 && song.status == 0) {
        // The selection matches MediaStore rows whose _data column equals the song's addressUrl.
        InitProvider.appContext.contentResolver.delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
            "_data=?",
            arrayOf(song.addressUrl))
        val file = File(song.addressUrl)
        file.delete()
        song.status = -1
        MusicDatabase.songDao.updateSongs(song)
    }
}

fun shareSong(song: Song) {
    val share = Intent(Intent.ACTION_SEND)
    // Type 0 shares the file at addressUrl as a content URI, and other types share addressUrl as
    // plain text.
    if (song.type == 0) {
        share.type = "*/*"
        share.putExtra(Intent.EXTRA_STREAM,
            FileProvider.getUriForFile(InitProvider.appContext,
                InitProvider.appContext.packageName + ".provider",
                File(song.addressUrl)))
    } else {
        share.type = "text/plain"
        share.putExtra(Intent.EXTRA_TEXT, song.addressUrl)
    }
    // Lets the chosen app read the content URI, which it could not open otherwise.
    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    ActivityUtils.startActivitySafely(InitProvider.appContext,
        Intent.createChooser(share, "Share"))
}

/**
 * Two nulls count as the same. One null counts as different. Otherwise equals is tried first, then
 * the eight listed fields must all match.
 */
fun isSameSong(s1: Song?, s2: Song?): Boolean {
    return when {
        s1 == s2 -> true
        s1 == null || s2 == null -> false
        s1.type == s2.type && s1.title == s2.title && s1.album == s2.album
                && s1.artist == s2.artist && s1.addressUrl == s2.addressUrl
                && s1.duration == s2.duration && s1.addTime == s2.addTime &&
                s1.coverUrl == s2.coverUrl -> true
        else -> false
    }
}
