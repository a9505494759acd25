/*
 * Lists the songs of one album. withAlbum stores the album in the fragment's params, and
 * onActivityCreated reads it back. It is then used to query the song DAO by type, album name and
 * artist. Songs in blocked directories are dropped from each result before view holders are built,
 * and the album name becomes the title.
 */
package app.ui.main

import android.os.Bundle
import com.pelbelia.musicplayer.data.MusicDatabase
import com.pelbelia.musicplayer.fragment.viewholder.SongViewHolder
import app.ui.adapter.ViewHolderItem
import app.music.model.Song
import app.music.model.Album
import app.local.LocalConfig
import java.io.File

class AlbumSongsFragment : SongListFragment() {
    override fun isLoadable(items: List<Song>?): Boolean = false

    override fun onBackPressed(): Boolean = false

    lateinit var album: Album

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // Read before super.onActivityCreated so the lateinit is set before the base setup can
        // reach createDataSource or toViewHolders. The !! throws unless the fragment was built through
        // withAlbum.
        album = getParams().getParcelable("album")!!

        super.onActivityCreated(savedInstanceState)

        // Runs after super so the base setup has finished before the title view is written.
        showTitle(album.album)
    }

    /**
     * nextPage is ignored, and each emission of the DAO stream is filtered again.
     */
    override fun createDataSource(nextPage: Int) =
            MusicDatabase.songDao
                    .observeSongsByFilter(album.type, album.album, album.artist)
                    .map { filterBlockedSongs(it) }

    override fun toViewHolders(songs: List<Song>?): List<ViewHolderItem>? = songs?.map {
        SongViewHolder.create(it)
    }

    /**
     * Call this on a new instance before it is shown, because onActivityCreated requires the
     * stored album.
     */
    fun withAlbum(album: Album): AlbumSongsFragment {
        getParams().putParcelable("album", album)
        return this
    }

    companion object {
        fun filterBlockedSongs(songs: List<Song>): List<Song> {
            val blockedDirs = LocalConfig.blockedDirs
            return songs.filterNot {
                blockedDirs.contains(
                        File(it.addressUrl).parent ?: ""
                )
            }
        }
    }
}
