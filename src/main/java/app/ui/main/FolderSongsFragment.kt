package app.ui.main

import android.os.Bundle
import com.pelbelia.musicplayer.data.MusicDatabase
import com.pelbelia.musicplayer.fragment.viewholder.SongViewHolder
import app.ui.adapter.ViewHolderItem
import app.music.model.Folder
import app.music.model.Song
import java.io.File

class FolderSongsFragment : SongListFragment() {
    override fun isLoadable(items: List<Song>?): Boolean = false

    override fun onBackPressed(): Boolean = false

    lateinit var folder: Folder

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // Assigned before super so folder is set before the base setup uses createDataSource. Without
        // withFolder, the !! throws.
        folder = getParams().getParcelable("folder")!!

        super.onActivityCreated(savedInstanceState)

        // The title is the last path segment, e.g. "/sdcard/Music" shows "Music".
        showTitle(File(folder.path).name)
    }

    // "%" makes the query a prefix match on the folder path
    override fun createDataSource(nextPage: Int) =
            MusicDatabase.songDao
                    .observeSongsByPath(folder.path + "%")

    // keeps only songs that sit directly in the folder, not in its subfolders
    override fun toViewHolders(songs: List<Song>?): List<ViewHolderItem>? = songs?.filter {
        // The prefix query also returns sibling folders sharing the prefix. For folder "/a/b",
        // both "/a/bc/x.mp3" and "/a/b/c/y.mp3" are dropped here.
        File(it.addressUrl).parent == folder.path
    }?.map {
        SongViewHolder.create(it)
    }

    fun withFolder(folder: Folder): FolderSongsFragment {
        getParams().putParcelable("folder", folder)
        return this
    }
}
