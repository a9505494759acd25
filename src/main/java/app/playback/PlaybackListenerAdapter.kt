/*
 * Gives empty defaults for each PlaybackListener callback, so subclasses override only what they
 * need. onTrackChanged and onQueueChanged are final, so subclasses cannot override them. Open
 * song-level hooks outside the interface are added too.
 */
package app.playback

import app.music.model.Song

abstract class PlaybackListenerAdapter: PlaybackListener {
    override fun onStateChanged(state: Int) {}
    override fun onProgress(position: Long, duration: Long) {}
    final override fun onTrackChanged(address: String?) {}
    override fun onLoaded(address: String?, bitrate: Int, duration: Long) {}
    override fun onPlayModeChanged(mode: Int) {}
    override fun onPlayingChanged(playing: Boolean) {}
    final override fun onQueueChanged(queue: List<String>) {}
    open fun onFavoriteChanged(song: Song?, favorite: Boolean) {}
    open fun onTrackPrepared(song: Song?) {}
    open fun onTracksAdded(songs: List<Song>) {}
    override fun onError(code: Int, message: String?) {}
}
