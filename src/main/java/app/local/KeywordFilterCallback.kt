/*
 * Narrows a song list for a search before handing it to an RxJava emitter. Songs whose parent
 * folder is in LocalConfig.blockedDirs are dropped, and the rest must contain the keyword in
 * title, album or artist, ignoring case.
 */
package app.local

import app.music.model.Song
import io.reactivex.ObservableEmitter
import java.io.File

class KeywordFilterCallback(val original: ObservableEmitter<List<Song>>, val keyword: String) :
    SongListListener<List<Song>> {
    override fun emit(songs: List<Song>) {
        val hiddenDirs = LocalConfig.blockedDirs
        val displaying = songs.filter { song ->
            val dir = File(song.addressUrl).parent ?: ""
            !hiddenDirs.contains(dir)
                    && (song.title?.contains(keyword, true) ?: false
                    || song.album?.contains(keyword, true) ?: false
                    || song.artist?.contains(keyword, true) ?: false)
        }
        original.onNext(displaying.toMutableList())
    }
}
