package app.local

import app.music.model.Song
import f.a.i_2
import java.io.File

class KeywordFilterCallback(val original: i_2<List<Song>>, val keyword: String) :
    SongListListener<List<Song>> {
    /**
     * Matching is case-insensitive on title, album or artist, and null fields never match. Songs
     * whose parent directory is blocked are dropped first. A path with no parent is compared as
     * "".
     */
    override fun onSongsChanged(songs: List<Song>) {
        val hiddenDirs = LocalConfig.getBlockedDirs()
        val displaying = songs.filter { song ->
            val dir = File(song.addressUrl).parent ?: ""
            !hiddenDirs.contains(dir)
                    && (song.title?.contains(keyword, true) ?: false
                    || song.album?.contains(keyword, true) ?: false
                    || song.artist?.contains(keyword, true) ?: false)
        }
        original.a(displaying.toMutableList())
    }
}
