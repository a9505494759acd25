/*
 * Lists one artist's songs. The artist is stored in params by withArtist and read back in
 * onActivityCreated. It then drives a DAO query by type and artist name, and songs in blocked
 * directories are filtered out of every emission.
 */
package app.ui.main

import android.os.Bundle
import com.pelbelia.musicplayer.data.MusicDatabase
import com.pelbelia.musicplayer.fragment.viewholder.SongViewHolder
import app.ui.adapter.ViewHolderItem
import app.music.model.Artist
import app.music.model.Song
import app.local.LocalConfig
import java.io.File

class ArtistSongsFragment : SongListFragment() {
    override fun onBackPressed(): Boolean = false
    override fun isLoadable(items: List<Song>?): Boolean = false

    lateinit var artist: Artist

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // Set before super.onActivityCreated so the lateinit is ready before the base setup can
        // call createDataSource. The !! fails unless withArtist was called first.
        artist = getParams().getParcelable("artist")!!

        super.onActivityCreated(savedInstanceState)

        showTitle(artist.artist)
    }

    /**
     * nextPage is unused, and the filter runs again on each new emission of the DAO stream.
     */
    override fun createDataSource(nextPage: Int) =
            MusicDatabase.songDao
                    .observeSongsByType(artist.type, artist.artist)
                    .map { filterBlockedSongs(it) }

    override fun toViewHolders(songs: List<Song>?): List<ViewHolderItem>? = songs?.map {
        SongViewHolder.create(it)
    }

    /**
     * Must be called before the fragment is shown, or the !! in onActivityCreated throws.
     */
    fun withArtist(artist: Artist): ArtistSongsFragment {
        getParams().putParcelable("artist", artist)
        return this
    }

    companion object {
        /**
         * Matches only the direct parent directory: with /m/a blocked, /m/a/x.mp3 is removed but
         * /m/a/b/y.mp3 is kept. A path with no parent is compared as an empty name.
         */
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
