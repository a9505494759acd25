/*
 * Keeps a single app-wide playback controller whose player works with address strings, and maps
 * those addresses back to Song objects for the UI and the database. Public methods first post
 * songCache updates to the handler thread and then call the base-class queue methods. The player
 * reports back through PlayerCallback, which looks songs up in songCache on that same thread and
 * forwards each event to every registered listener through postAction. The queue, favorites, play
 * counts and durations are persisted through MusicDatabase. The saved queue is restored when the
 * object is first touched.
 */
package app.playback

import android.annotation.SuppressLint
import android.os.Handler
import android.os.HandlerThread
import android.widget.Toast
import app.glide.CurrentUser
import app.local.AudioFocusManager
import app.local.ScreenManager
import app.local.startPlaybackService
import app.music.model.Song
import app.music.model.SongPlaylistMap
import app.player.base.WebViewPlayer
import app.support.ExitTimer
import app.utils.LogUtils.logError
import app.utils.ResourceUtils
import app.utils.ThreadUtils.postAction
import com.google.base.InitProvider
import com.pelbelia.musicplayer.R
import com.pelbelia.musicplayer.data.MusicDatabase
import java.util.concurrent.CopyOnWriteArrayList

//local class for in app music playback
@SuppressLint("CheckResult")
object PlaybackService : PlaybackController() {

    /**
     * Listeners are added inside postAction but removed directly, so a CopyOnWriteArrayList lets a
     * fan-out loop keep iterating its own snapshot while the list changes.
     */
    private val songListeners = CopyOnWriteArrayList<PlaybackListenerAdapter>()
    /**
     * Ordered Song view of the player's address queue, rebuilt in onQueueChanged; it holds only
     * addresses that were found in songCache.
     */
    private var queuedSongs = listOf<Song>()
    private var favoriteSongs = listOf<Song>()
    private var currentSong: Song? = null
    /**
     * Keyed by getAddressUrl(), the same string the player reports in its callbacks; a song
     * missing here shows up to listeners as null.
     */
    private val songCache = HashMap<String, Song>()
    /**
     * Pending auto-skip scheduled by onError; pause() cancels it.
     */
    private var timer: ExitTimer? = null

    @Volatile
    private var handler: Handler
    /**
     * A single HandlerThread serialises all work on songCache, currentSong, queuedSongs and
     * playCounted. The looper runs posts in FIFO order, so work posted earlier always runs before
     * work posted later.
     */
    init {
        val handlerThread = HandlerThread("PlaybackService").apply {
            start()
        }
        handler = Handler(handlerThread.looper)
        // Each emission replaces favoriteSongs and re-sends the current song's favorite flag, so
        // toggleFavorite never updates the list itself.
        MusicDatabase.getSongPlaylistMapDao().observeSongsInPlaylist(CurrentUser.getFavorites().id).subscribe {
            onFavoritesLoaded(it)
        }
        addListener(PlayerCallback())
        // Read synchronously in init so queuedSongs and the player queue are filled before
        // loadQueue runs.
        val cachedSongs = MusicDatabase.getSongPlaylistMapDao().getSongsInPlaylist(CurrentUser.getQueue().id)
        post {
            cachedSongs.forEach {
                songCache[it.getAddressUrl()] = it
            }
        }
        queuedSongs = cachedSongs
        val queue = cachedSongs.map {
            it.getAddressUrl()
        }
        // Restores the saved current media and play mode along with the persisted queue order.
        loadQueue(queue, PlaybackPreferences.getCurrentMedia(), PlaybackPreferences.getPlayMode())
    }

    override fun pause() {
        // Dropping the timer means an error-triggered auto-skip cannot fire after the user has
        // paused.
        timer?.cancel()
        timer = null
        super.pause()
    }

    override fun skip(next: Boolean) {
        if (next)
            super.skip(true)
        // going back after the first 5 seconds restarts the current track
        else if ((currentMedia?.progress ?: 0) > 5000)
            seekTo(0)
        else
            super.skip(false)
    }

    /**
     * New listeners get a full replay of queue, track, favorite flag, progress, load info, state
     * and play mode unless sendState is false; the contains check keeps a listener from being
     * registered twice.
     */
    fun addListener(listener: PlaybackListenerAdapter, sendState: Boolean = true) {
        postAction {
            if(!songListeners.contains(listener))
                songListeners.add(listener)
            if (sendState) {
                listener.onTracksAdded(queuedSongs)
                listener.onTrackPrepared(currentSong)
                listener.onFavoriteChanged(currentSong, favoriteSongs.contains(currentSong))
                listener.onProgress(currentMedia?.progress ?: 0, currentMedia?.duration ?: 0)
                listener.onLoaded(currentMedia?.address, currentMedia?.bitrate ?: 0, currentMedia?.duration ?: 0)
                listener.onStateChanged(playerState)
                listener.onPlayingChanged(isPlaying())
                listener.onPlayModeChanged(playMode)
            }
        }
    }

    /**
     * The cache fill is posted before queueNext is called, so a callback that later posts its
     * lookup on the same handler finds these songs.
     */
    fun addSongs(songs: Array<Song>, notifyChange: Boolean = true) {
        post {
            songs.forEach {
                songCache[it.getAddressUrl()] = it
            }
        }
        queueNext(songs.map { it.getAddressUrl() }, notifyChange)
    }

    /**
     * Re-sends only the favorite flag of the current song; it runs after favorites reload and
     * after every track change.
     */
    fun notifyListeners() {
        postAction {
            songListeners.forEach {
                it.onFavoriteChanged(currentSong, favoriteSongs.contains(currentSong))
            }
        }
    }

    /**
     * Empties both the address-to-Song map and the player queue, with no current track.
     */
    fun clearQueue() {
        post {
            songCache.clear()
        }
        replaceQueue(emptyList(), null)
    }

    fun playSong(song: Song) {
        // notifyChange is passed as false here, unlike playSongs, which uses the default of true.
        addSongs(arrayOf(song), false)
        setCurrentTrack(song.getAddressUrl())
        playCurrent()
    }

    /**
     * Queues the songs right after the current track.
     */
    fun playSongs(vararg songs: Song) = addSongs(arrayOf(*songs))

    fun playQueue(songs: List<Song>, current: Song) {
        post {
            songs.forEach {
                songCache[it.getAddressUrl()] = it
            }
        }
        replaceQueue(songs.map { it.getAddressUrl() }, current.getAddressUrl())
        playCurrent()
        // Only a play mode of 1 is reset, to 0; every other mode is kept when a new queue starts.
        if (playMode == 1)
            playMode = 0
    }

    fun removeListener(listener: PlaybackListenerAdapter) {
        songListeners.remove(listener)
    }

    fun removeSong(song: Song) {
        post {
            songCache.remove(song.getAddressUrl())
        }
        removeTrack(song.getAddressUrl())
    }

    /**
     * All writes to songCache, currentSong, queuedSongs and playCounted go through this single
     * handler thread.
     */
    private fun post(action: ()->Unit) {
        handler.post { action() }
    }

    /**
     * The decision uses favoriteSongs as of when the task runs, and the database observer then
     * delivers the updated list.
     */
    fun toggleFavorite() {
        post {
            currentSong?.let {
                if(favoriteSongs.contains(it))
                    MusicDatabase.getSongPlaylistMapDao().delete(SongPlaylistMap(it.getId(), CurrentUser.getFavorites().id))
                else
                    CurrentUser.addToPlaylist(CurrentUser.getFavorites(), it)
            }
        }
    }

    private fun onFavoritesLoaded(result: List<Song>) {
        favoriteSongs = result
        notifyListeners()
    }

    private class PlayerCallback : PlaybackListener {

        /**
         * Ensures each track adds at most one play; reset in onTrackChanged.
         */
        private var playCounted = false

        override fun onStateChanged(state: Int) {
            logError("DDDD", "PlaybackService onPlayStateChanged: " + state)
            postAction {
                songListeners.forEach {
                    it.onStateChanged(state)
                }
            }
        }

        override fun onProgress(position: Long, duration: Long) {
            post {
                // count a play once the track has run for more than 5 seconds
                if(position > 5000 && !playCounted) {
                    playCounted = true
                    currentSong?.let {currentSong ->
                        currentSong.setPlayCount(currentSong.playCount +1)
                        CurrentUser.addToPlaylist(CurrentUser.getRecentlyPlayed(), currentSong)
                        MusicDatabase.getSongDao().updateSongs(currentSong)
                    }
                }
            }
            postAction {
                songListeners.forEach {
                    it.onProgress(position, duration)
                }
            }
        }

        override fun onTrackChanged(address: String?) {
            post {
                // Runs on the handler, so this reset and the cache lookup are ordered after any
                // earlier posted songCache updates.
                playCounted = false
                PlaybackPreferences.setCurrentMedia(currentMedia)
                // Yields null for an address that was never cached; listeners then receive a null
                // track.
                val song = songCache[address]
                currentSong = song
                postAction {
                    songListeners.forEach {
                        it.onTrackPrepared(song)
                    }
                }
                notifyListeners()
            }
        }

        override fun onLoaded(address: String?, bitrate: Int, duration: Long) {
            postAction {
                PlaybackPreferences.setCurrentMedia(currentMedia)
                songListeners.forEach {
                    it.onLoaded(address, bitrate, duration)
                }
            }
            post {
                currentSong?.let {
                    // The address check stops a late load result for an earlier track from writing
                    // its duration onto the new current song; songs that already have a non-zero
                    // duration are left as they are.
                    if (it.getAddressUrl() == address && it.duration == 0L) {
                        it.setDuration(duration)
                        MusicDatabase.getSongDao().updateSongs(it)
                    }
                }
            }
        }

        override fun onError(code: Int, message: String?) {
            logError("DDDD", "PlaybackService onError: " + code + " " + message)
            postAction {
                songListeners.forEach {
                    it.onError(code, message)
                }
                // The toast and auto-skip only happen if playback was active when the error
                // arrived.
                if(isPlaying()) {
                    currentSong?.let {
                        Toast.makeText(InitProvider.appContext, ResourceUtils.getFormattedString(R.string.toast_play_error, it.getTitle()), Toast.LENGTH_SHORT).show()
                    }
                    // Captured now so the delayed check can tell whether the track changed during
                    // the 5000 ms wait.
                    val address = currentMedia?.address
                    // skip to the next track after 5 seconds unless the track has changed meanwhile
                    timer = ExitTimer(5000, Runnable {
                        if(currentMedia?.address == address)
                            skip(true)
                    }).restart()
                }
            }
        }


        override fun onPlayModeChanged(mode: Int) {
            postAction {
                PlaybackPreferences.setPlayMode(mode)
                songListeners.forEach {
                    it.onPlayModeChanged(mode)
                }
            }
        }

        override fun onPlayingChanged(playing: Boolean) {
            logError("DDDD", "PlaybackService onPlayingChanged: " + playing)
            if(playing) {
                startPlaybackService(InitProvider.appContext)
                // Audio focus is requested for every player type except WebViewPlayer, but it is
                // given up on every stop regardless of player.
                if(getCurrentPlayer() !is WebViewPlayer<*>) {
                    AudioFocusManager.requestFocus()
                }
            } else {
                AudioFocusManager.abandonFocus()
            }
            postAction {
                songListeners.forEach {
                    it.onPlayingChanged(playing)
                }
            }
            ScreenManager.wakeScreen()
        }

        override fun onQueueChanged(list: List<String>) {
            post {
                // The stored queue rows are deleted and then re-inserted in the new order, so the
                // database copy matches what the player reports.
                MusicDatabase.getSongPlaylistMapDao().deleteMapsByPlaylist(CurrentUser.getQueue().id)
                // Addresses with no cached Song are silently dropped, so queuedSongs can be shorter
                // than list.
                val newQueue = list.mapNotNull {
                    songCache[it]
                }
                queuedSongs = newQueue
                CurrentUser.addToPlaylist(CurrentUser.getQueue(), *queuedSongs.toTypedArray())
                postAction {
                    songListeners.forEach {
                        it.onTracksAdded(newQueue)
                    }
                }
            }
        }
    }
}
