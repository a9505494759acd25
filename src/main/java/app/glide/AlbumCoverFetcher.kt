/*
 * Supplies an album's cover to Glide as an InputStream by passing the album's songs to
 * loadSongCover, which answers through the callback with the first cover it finds or a failure.
 */
package app.glide

import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.data.DataFetcher
import app.music.model.Album
import java.io.InputStream

class AlbumCoverFetcher(private val album: Album) : DataFetcher<InputStream> {
    override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in InputStream>) {
        loadSongCover(album.songs, callback)
    }

    /**
     * Nothing is held between calls, so there is nothing to free; cancel does not stop a load that
     * is already running inside loadSongCover.
     */
    override fun cleanup() {
    }

    override fun cancel() {
    }

    override fun getDataSource() = DataSource.LOCAL

    override fun getDataClass(): Class<InputStream> {
        return InputStream::class.java
    }

}
