/*
 * Shows the song folders from SongRepository as one list that is never paged or refreshed, with
 * one FolderViewHolder per folder.
 */
package app.ui.main

import android.os.Bundle
import com.pelbelia.musicplayer.fragment.viewholder.FolderViewHolder
import io.reactivex.Observable
import app.music.model.Folder
import app.local.SongRepository
import app.ui.base.BaseListFragment
import app.ui.adapter.ViewHolderItem

/**
 * 文件夹列表
 */
class FolderListFragment : BaseListFragment<List<Folder>>() {

    /**
     * The page number is ignored, and every load returns the full folder list.
     */
    override fun createDataSource(page: Int): Observable<List<Folder>> {
        return SongRepository.folders()
    }

    /**
     * A null list gives null rather than an empty list.
     */
    override fun toViewHolders(data: List<Folder>?): List<ViewHolderItem>? {
        return data?.map { folder ->
            FolderViewHolder.create(folder)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        swipeRefreshLayout?.isEnabled = false
    }

    /**
     * Always false, whatever data is passed.
     */
    override fun isLoadable(data: List<Folder>?): Boolean {
        return false
    }

    override fun onBackPressed(): Boolean {
        return false
    }
}
