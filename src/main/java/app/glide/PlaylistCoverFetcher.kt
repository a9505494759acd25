/*
 * Supplies a playlist's cover to Glide as an InputStream. It fetches the playlist's songs from the
 * database when the load starts and passes them to loadSongCover, which answers through the
 * callback.
 */
package app.glide

import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.data.DataFetcher
import com.pelbelia.musicplayer.data.MusicDatabase
import com.pelbelia.musicplayer.data.Playlist
import java.io.InputStream

class PlaylistCoverFetcher(private val playlist: Playlist) : DataFetcher<InputStream> {
    override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in InputStream>) {
        // The database query runs inside loadData, on the thread Glide uses for fetching, and
        // loadSongCover tries the songs in the order the query returns them.
        loadSongCover(MusicDatabase.songPlaylistMapDao.getSongsInPlaylist(playlist.id),
            callback)
    }

    override fun cleanup() {
    }

    override fun cancel() {
    }

    override fun getDataSource() = DataSource.LOCAL

    override fun getDataClass(): Class<InputStream> {
        return InputStream::class.java
    }

}
