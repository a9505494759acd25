/*
 * Keeps the song table in MusicDatabase in step with the device's MediaStore audio files.
 * registerObserver starts a first sync and listens for MediaStore changes, and each change
 * restarts syncTask, which runs sync. sync loads every stored song and every device song and
 * matches them by file path. It rewrites stored songs whose file changed or vanished, and inserts
 * device songs the database does not know.
 */
package app.local

import android.database.ContentObserver
import android.database.Cursor
import android.os.HandlerThread
import android.provider.MediaStore.Audio.Media
import android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
import app.glide.isSameSong
import app.music.model.Song
import app.support.ExitTimer
import app.utils.LogUtils
import app.utils.SharedInstanceHolder
import app.utils.ThreadUtils
import com.google.base.InitProvider
import com.pelbelia.musicplayer.data.MusicDatabase
import java.util.HashMap

object LocalSyncManager {
    /**
     * Built with a 3000 ms value and the looper of a dedicated, started HandlerThread. restart is
     * the only way sync is triggered here.
     */
    private val syncTask = ExitTimer(3000L, Runnable {
        sync()
    }, HandlerThread("LocalSyncManager").also { it.start() }.looper)

    /**
     * Change callbacks arrive on the main handler and do nothing but restart syncTask.
     */
    private val mediaObserver = object : ContentObserver(ThreadUtils.mainHandler) {
        override fun onChange(selfChange: Boolean) {
            syncTask.restart()
        }
    }

    private fun sync() {
        LogUtils.logError("DDDD", "sync start")
        val dbSong = MusicDatabase.songDao.getAllSongs()
        val fileSongs = queryDeviceSongs()
        val fileSongsByPath = fileSongs.associateBy { it.addressUrl }

        val hashMap = HashMap<String, Song>()
        val update = mutableListOf<Song>()

        for (song in dbSong) {
            val url = song.addressUrl
            val fileSong = fileSongsByPath[url]
            // Nothing is written when isSameSong accepts the pair. A song whose file is gone is
            // marked status -1 once and left alone if it is already -1. A song whose file still
            // exists gets status 0 and the file's metadata.
            if (!isSameSong(song, fileSong)) {
                if (fileSong == null) {
                    if (song.status != -1) {
                        song.status = -1
                        LogUtils.logError("DDDD", "update Delete" + song)
                        update.add(song)
                    }
                } else {
                    song.status = 0
                    song.title = fileSong.title
                    song.album = fileSong.album
                    song.artist = fileSong.artist
                    song.duration = fileSong.duration
                    song.addTime = fileSong.addTime
                    song.coverUrl = fileSong.coverUrl
                    LogUtils.logError("DDDD", "update Info" + song)

                    update.add(song)
                }
            }
            // Every stored path is recorded, including songs just marked -1, so the insert pass
            // never duplicates a known path.
            hashMap[url] = song
        }

        val insert = mutableListOf<Song>()
        for (song in fileSongs) {
            val knownSong = hashMap[song.addressUrl]
            if (knownSong == null) {
                insert.add(song)
                LogUtils.logError("DDDD", "insert Song" + song)
            }
        }

        if (update.size > 0) {
            MusicDatabase.songDao.updateSongs(*update.toTypedArray())
        }

        if (insert.size > 0) {
            MusicDatabase.songDao.insertSongs(*insert.toTypedArray())
        }

        LogUtils.logError("DDDD", "sync end")
    }

    private fun queryDeviceSongs(): MutableList<Song> {
        var cursor: Cursor? = null
        val files = mutableListOf<Song>()
        try {
            cursor = InitProvider.appContext.contentResolver.query(EXTERNAL_CONTENT_URI,
                    arrayOf(
                            Media.TITLE, // 音乐标题
                            Media.ALBUM, // 专辑名字
                            Media.ARTIST, // 歌手名
                            Media.DATA, // 音乐路径
                            Media.DURATION, // 音乐时长
                            Media.DATE_ADDED
                    ),
                    null,
                    null,
                    null)
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    val song = Song().apply {
                        type = 0
                        status = 0
                        // Column indices follow the projection order above, so reordering the
                        // projection means changing these indices.
                        title = cursor.getString(0)
                        album = cursor.getString(1)
                        artist = cursor.getString(2)
                        addressUrl = cursor.getString(3)
                        duration = cursor.getLong(4)
                        // MediaStore DATE_ADDED is in seconds, and multiplying gives milliseconds:
                        // 1,000 s becomes 1,000,000 ms.
                        addTime = cursor.getLong(5) * 1000
                        LogUtils.logDebug("DDDD", SharedInstanceHolder.getInstance().toJson(this))
                    }

                    files.add(song)
                } while (cursor.moveToNext())
            }
        } finally {
            // Closing in finally releases the cursor even if a read throws.
            cursor?.close()
        }
        return files
    }

    fun registerObserver() {
        // A first sync is scheduled before the observer is registered. Passing true also reports
        // changes to URIs below EXTERNAL_CONTENT_URI.
        syncTask.restart()
        InitProvider.appContext.contentResolver.registerContentObserver(EXTERNAL_CONTENT_URI, true, mediaObserver)
    }
}
