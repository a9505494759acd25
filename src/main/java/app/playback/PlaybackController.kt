/*
 * Drives a PlayerRouter from an ordered queue of track addresses, a shuffled copy of that queue,
 * the current media and the play mode. Router events are relayed to every registered
 * PlaybackListener, and state 3 moves on to the next track, so playback runs through the queue on
 * its own. Queue edits patch or rebuild the shuffled copy and report the new queue.
 * setCurrentTrack only accepts a queued address.
 */
package app.playback

import app.player.PlayerControl
import app.player.PlayerListener
import app.player.PlayerRouter
import app.utils.LogUtils
import com.pelbelia.musicplayer.player.CurrentMedia
import java.util.concurrent.CopyOnWriteArrayList

open class PlaybackController {
    var currentMedia: CurrentMedia? = null
        private set
    /**
     * Each loop runs over a snapshot, so a listener added during a callback does not break it.
     */
    private val listeners = CopyOnWriteArrayList<PlaybackListener>()
    val player = PlayerRouter()
    val playerState: Int get() = player.getState()
    val queue = mutableListOf<String>()
    val playerInfo: PlayerControl get() = player.getPlayer()
    /**
     * Holds the same addresses as queue in random order, and is walked in mode 2.
     */
    var shuffledQueue = mutableListOf<String>()
    // 0: play in order, 1: repeat the current track, 2: shuffle
    private var playModeValue: Int = 0
    var playMode: Int
        get() = playModeValue
        set(value) {
            // Listeners hear only real changes, and entering mode 2 starts a new random order.
            if (playModeValue != value) {
                playModeValue = value
                if (value == 2) {
                    shuffledQueue.shuffle()
                }
                listeners.forEach {
                    it.onPlayModeChanged(value)
                }
            }
        }
    private val playerListener = object : PlayerListener {
        override fun onStateChanged(state: Int) {
            listeners.forEach {
                it.onStateChanged(state)
            }
            // on state 3 move on to the next track
            if (state == 3) {
                // This goes through getAdjacentAddress, so in mode 1 the same track loads again.
                skip(true)
            }
        }

        override fun onProgress(position: Long, duration: Long) {
            // playCurrent resumes from this stored progress.
            currentMedia?.duration = duration
            currentMedia?.progress = position
            listeners.forEach {
                it.onProgress(position, duration)
            }
        }

        override fun onLoaded(address: String?, bitrate: Int, duration: Long) {
            // A late load report for a track that is no longer current changes nothing.
            if (currentMedia?.address == address) {
                currentMedia?.duration = duration
                currentMedia?.bitrate = bitrate
            }
            listeners.forEach {
                it.onLoaded(address, bitrate, duration)
            }
        }

        override fun onPlayingChanged(playing: Boolean) {
            LogUtils.logError("DDDD", "BasePlayback onPlayingChanged: ${playing}")
            listeners.forEach {
                it.onPlayingChanged(playing)
            }
        }

        override fun onError(code: Int, message: String?) {
            listeners.forEach {
                it.onError(code, message)
            }
        }
    }

    init {
        player.setListener(playerListener)
    }

    fun addListener(listener: PlaybackListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    /**
     * Inserts the distinct addresses of list in first-seen order and drops their older copies, so
     * each address appears once. Example: queue [a,b,c,d], index 2, list [d,a] gives before [b]
     * and after [c], so the result is [b,d,a,c]. index must lie in 0..queue.size or subList
     * throws. The shuffled copy is rebuilt in full.
     */
    fun insertIntoQueue(index: Int, list: List<String>) {
        val newPortion = list.toSet().toList()
        val before = queue.subList(0, index).toMutableList()
        val after = queue.subList(index, queue.size).toMutableList()
        for (song in newPortion) {
            before.remove(song)
            after.remove(song)
        }
        queue.clear()
        queue.addAll(before)
        queue.addAll(newPortion)
        queue.addAll(after)
        shuffledQueue = queue.toMutableList()
        shuffledQueue.shuffle()
        listeners.forEach {
            it.onQueueChanged(queue.toList())
        }
    }

    /**
     * Walking the addresses in reverse and inserting each one at the current index + 1 keeps their
     * order. For example, current c in [a,c,d] with [x,y] gives [a,c,x,y,d]. The current address
     * is skipped. An already queued address is skipped, or moved if allowDuplicates is set, so no
     * address is held twice. With nothing current, indexOf gives -1 and the addresses go to the
     * front.
     */
    fun queueNext(addressList: List<String>, allowDuplicates: Boolean) {
        val currentAddress = currentMedia?.address
        val added = mutableListOf<String>()
        for (address in addressList.reversed()) {
            if (currentAddress != address && (!queue.contains(address) || allowDuplicates)) {
                queue.remove(address)
                shuffledQueue.remove(address)
                queue.add(queue.indexOf(currentAddress) + 1, address)
                added.add(address)
            }
        }
        if (added.size>0) {
            added.shuffle()
            // The added block is shuffled within itself and placed after the current track in the
            // shuffled order as well.
            shuffledQueue.addAll(shuffledQueue.indexOf(currentAddress)+1, added)

            listeners.forEach {
                it.onQueueChanged(queue.toList())
            }
        }
    }

    fun isPlaying(): Boolean {
        return player.isPlaying()
    }

    /**
     * Returns null for an empty queue, and the first address when nothing is current. Mode 0 steps
     * through queue and wraps at both ends. Mode 1 repeats the current address. Mode 2 steps
     * through shuffledQueue with the same wrapping. Any other mode gives the first address.
     */
    fun getAdjacentAddress(next: Boolean): String? {
        if (queue.size == 0) return null
        val address = currentMedia?.address ?: return queue.first()
        if (playMode == 0) {
            val index = queue.indexOf(address)
            return if (next) {
                if (index == queue.lastIndex) queue.first() else queue[index + 1]
            } else {
                if (index == 0) queue.last() else queue[index - 1]
            }
        } else {
            if (playMode == 1) {
                return currentMedia?.address
            } else {
                if (playMode == 2) {
                    val index = shuffledQueue.indexOf(address)
                    return if (next) {
                        if (index == shuffledQueue.lastIndex) shuffledQueue.first() else shuffledQueue[index + 1]
                    } else {
                        if (index == 0) shuffledQueue.last() else shuffledQueue[index - 1]
                    }
                } else {
                    return queue.first()
                }
            }
        }
    }

    open fun pause() {
        player.pause()
    }

    fun playCurrent() {
        val address = currentMedia?.address
        // With nothing current, skip picks the first queued address.
        if (address == null) {
            skip(true)
        } else {
            player.load(address, currentMedia?.progress ?: 0L)
        }
    }

    open fun skip(next: Boolean) {
        getAdjacentAddress(next)?.let {
            setCurrentTrack(it)
            playCurrent()
        }
    }

    fun removeTrack(address: String) {
        if (currentMedia?.address == address) {
            val wasPlaying = isPlaying()
            if (wasPlaying) stopPlayer()
            // The next track is chosen while the removed address is still in the queue, so its
            // position can be found. Where that gives the removed track back (repeat mode, or a
            // queue of one), the next other track in order follows, or none.
            val index = queue.indexOf(address)
            // Example: for queue [a,b,c] in repeat mode, removing b gives b back, so [c]+[a]
            // yields c. For queue [a] the fallback is empty, and null stops the player.
            setCurrentTrack(getAdjacentAddress(true)?.takeIf { it != address } ?: (queue.drop(index + 1) + queue.take(index)).firstOrNull())
            if (wasPlaying && currentMedia != null) playCurrent()
        }
        queue.remove(address)
        shuffledQueue.remove(address)
        listeners.forEach {
            it.onQueueChanged(queue.toList())
        }
    }

    fun seekTo(position: Long) {
        player.seekTo(position)
        // Keeping the stored position in step lets a later playCurrent resume here.
        currentMedia?.progress = position
    }

    /**
     * A null address clears the current track. A fresh CurrentMedia replaces the old one, so the
     * earlier track's progress is not carried over.
     */
    fun setCurrentTrack(address: String?) {
        if (address != null && queue.indexOf(address) == -1) {
            throw Exception("Operation error")
        }
        currentMedia = address?.let {
            CurrentMedia(address)
        }
        listeners.forEach {
            it.onTrackChanged(address)
        }
        if (address == null) {
            stopPlayer()
            // Reporting 0 and 0 through the internal listener resets progress for every listener.
            playerListener.onProgress(0, 0)
        }
    }

    fun replaceQueue(list: List<String>, address: String?) {
        queue.clear()
        // Clearing first makes index 0 valid. The given address must be in list, or null, or
        // setCurrentTrack throws.
        insertIntoQueue(0, list)
        if (currentMedia?.address != address) {
            setCurrentTrack(address)
        }
    }

    fun stopPlayer() {
        player.stop()
    }

    fun play() = playCurrent()

    fun stop() = stopPlayer()

    fun getCurrentPlayer(): PlayerControl = player.getPlayer()

    /**
     * Appends to the queue without clearing it. The given media keeps its saved progress, but only
     * if its address is queued. The mode goes straight to the backing field, which bypasses the
     * setter's change check and reshuffle, and is then announced.
     */
    fun loadQueue(list: List<String>, media: CurrentMedia?, mode: Int) {
        queue.addAll(list)
        if (queue.contains(media?.address)) {
            currentMedia = media
        }
        shuffledQueue = queue.toMutableList()
        shuffledQueue.shuffle()
        listeners.forEach {
            it.onQueueChanged(queue.toList())
        }
        listeners.forEach {
            it.onTrackChanged(currentMedia?.address)
        }
        playModeValue = mode
        listeners.forEach {
            it.onPlayModeChanged(mode)
        }
    }

    fun togglePlayPause() {
        if (isPlaying()) {
            pause()
        } else {
            playCurrent()
        }
    }

    companion object {
        /**
         * Loads the playback singleton, which restores the saved queue, current track and play mode.
         */
        fun setup(): PlaybackController = PlaybackService
    }
}
