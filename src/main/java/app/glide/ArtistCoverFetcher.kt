/*
 * Supplies an artist's cover to Glide as an InputStream by passing the artist's songs to
 * loadSongCover, which answers through the callback with the first cover found or a failure.
 */
package app.glide

import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.data.DataFetcher
import app.music.model.Artist
import java.io.InputStream

class ArtistCoverFetcher(private val artist: Artist) : DataFetcher<InputStream> {
    override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in InputStream>) {
        loadSongCover(artist.songs, callback)
    }

    /**
     * Nothing is held between calls, so there is nothing to free; cancel does not stop a load
     * already running.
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
