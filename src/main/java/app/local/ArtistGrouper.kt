/*
 * Groups songs by artist text, with a missing artist read as empty, and leaves out songs whose
 * parent directory is blocked. The artists, each holding its songs, go to the callback sorted by
 * name.
 */
package app.local

import app.common.Callback
import app.music.model.Artist
import app.music.model.Song
import java.io.File

class ArtistGrouper(val callback: Callback<List<Artist>>) : SongListListener<List<Artist>> {
    override fun emit(list: List<Song>) {
        val blockedDirs = LocalConfig.blockedDirs
        val map = HashMap<Artist, MutableList<Song>>()
        for (item in list.filter{File(it.addressUrl).parent ?: "" !in blockedDirs}) {
            val artist = Artist(item.artist?:"")
            // Appends to the list kept for an equal key, or starts a new list.
            map[artist] = map[artist]?.apply { add(item) }?: mutableListOf(item)
        }
        val list = map.entries.map { it.key.apply { songs = map[it.key] ?: emptyList() } }.toList().sortedWith{ b1 ,b2 -> compareByName(b1, b2) }
        callback.onResult(list)
    }

    companion object {
        fun compareByName(b1: Artist, b2: Artist) = b1.artist.compareTo(b2.artist)
    }
}
