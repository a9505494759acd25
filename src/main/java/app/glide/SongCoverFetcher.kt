package app.glide

import app.music.model.Song
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.data.DataFetcher
import java.io.InputStream

/**
 * The cover of one song: its cover URL's image, or the embedded picture of its file.
 */
class SongCoverFetcher(private val song: Song) : DataFetcher<InputStream> {
    override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in InputStream>) {
        loadSongCover(listOf(song), callback)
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
