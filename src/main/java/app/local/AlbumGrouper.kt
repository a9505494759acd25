/*
 * Groups songs into albums keyed by album and artist text, with null read as empty, and leaves out
 * songs whose parent directory is blocked. The albums, each holding its songs, go to the callback
 * sorted by album title.
 */
package app.local

import app.common.Callback
import app.music.model.Album
import app.music.model.Song
import java.io.File

class AlbumGrouper(val callback: Callback<List<Album>>) : SongListListener<List<Album>> {
    override fun emit(list: List<Song>) {
        val blockedDirs = LocalConfig.blockedDirs
        val map = HashMap<Album, MutableList<Song>>()
        // A path with no parent directory is checked as the empty string.
        for (item in list.filter{File(it.addressUrl).parent ?: "" !in blockedDirs}) {
            val album = Album(item.album?:"", item.artist?:"")
            map[album] = map[album]?.apply { add(item) }?: mutableListOf(item)
        }
        val list = map.entries.map { it.key.apply { songs = map[it.key] ?: emptyList() } }.toList().sortedWith{ a1 ,a2-> compareByTitle(a1, a2) }
        callback.onResult(list)
    }

    companion object {
        fun compareByTitle(a1: Album, a2: Album) = a1.album.compareTo(a2.album)
    }
}
