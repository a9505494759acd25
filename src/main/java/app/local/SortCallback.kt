/*
 * Drops songs in LocalConfig.blockedDirs, orders the rest by sortMode and hands the result to an
 * RxJava emitter. Mode 0 puts the newest addTime first. Mode 1 sorts titles ascending and
 * case-sensitively, with null titles treated as empty. Mode 2 puts the longest duration first, and
 * any other value keeps the filtered order.
 */
package app.local

import app.music.model.Song
import io.reactivex.ObservableEmitter
import java.io.File

class SortCallback(val original: ObservableEmitter<List<Song>>, val sortMode: Int) :
    SongListListener<List<Song>> {

    override fun emit(songs: List<Song>) {
        // filter the hidden dir songs
        val hiddenDirs = LocalConfig.blockedDirs
        val displaying = songs.filter { song ->
            val dir = File(song.addressUrl).parent ?: ""
            !hiddenDirs.contains(dir)
        }
        val sortedSongs = displaying.toMutableList()
        when(sortMode) {
            0 -> sortedSongs.sortWith(Comparator { g1, g2 -> compareByAddedTime(g1, g2) })
            1 -> sortedSongs.sortWith(Comparator { g1, g2 -> compareByTitle(g1, g2) })
            2 -> sortedSongs.sortWith(Comparator { g1, g2 -> compareByDuration(g1, g2) })
        }
        original.onNext(sortedSongs)
    }

    companion object {
        fun compareByAddedTime(g1: Song, g2: Song): Int {
            // The arguments are swapped for descending order: addTime 200 sorts ahead of 100.
            return g2.addTime.compareTo(g1.addTime)
        }

        fun compareByTitle(g1: Song, g2: Song): Int {
            val t1 = g1.title ?: ""
            val t2 = g2.title ?: ""
            return t1.compareTo(t2)
        }

        fun compareByDuration(g1: Song, g2: Song): Int {
            return g2.duration.compareTo(g1.duration)
        }
    }
}
