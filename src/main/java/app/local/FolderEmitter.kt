/*
 * Groups songs by the parent directory of their file path and marks each folder visible unless its
 * path is in LocalConfig.blockedDirs. The folders are then pushed to the RxJava emitter, those
 * with more songs first, so a folder with 5 songs comes before one with 2.
 */
package app.local

import app.music.model.Folder
import app.music.model.Song
import io.reactivex.ObservableEmitter
import java.io.File
import java.util.ArrayList
import java.util.HashMap

internal class FolderEmitter(val emitter: ObservableEmitter<List<Folder>>) : SongListListener<List<Folder>> {
    override fun emit(songs: List<Song>) {
        val folderMap = HashMap<Folder, MutableList<Song>>()
        for (song in songs) {
            // A path with no parent directory falls into the folder with an empty path.
            val parent = File(song.addressUrl).parent ?: ""
            val folder = Folder(parent)
            // Grouping relies on Folder equality: songs share a list only when their
            // Folder(parent) keys are equal.
            val folderSongs = folderMap[folder] ?: ArrayList()
            folderSongs.add(song)
            folderMap[folder] = folderSongs
        }
        val blockedDirs = LocalConfig.blockedDirs

        val folders = folderMap.entries.map { folderListEntry ->
            val folder = folderListEntry.key
            folder.songs = folderMap[folder].orEmpty()
            folder.isVisible = !blockedDirs.contains(folder.path)
            folder
        }

        // Folders with the most songs come first
        val sortedFolders = folders.toMutableList()
        sortedFolders.sortWith(Comparator { first, second -> second.songs.size.compareTo(first.songs.size) })

        emitter.onNext(sortedFolders)
    }
}
