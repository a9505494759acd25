package app.ui.main

import android.os.Bundle
import com.pelbelia.musicplayer.fragment.viewholder.AlbumViewHolder
import app.ui.base.BaseListFragment
import app.ui.adapter.ViewHolderItem
import app.music.model.Album
import app.local.SongRepository

class AlbumListFragment : BaseListFragment<List<Album>>() {
    /**
     * All albums come from a single load, so there is never a second page.
     */
    override fun isLoadable(items: List<Album>?): Boolean = false

    override fun createDataSource(nextPage: Int) = SongRepository.albums()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Pull-to-refresh is turned off after the base setup. swipeRefreshLayout may be null, so the
        // call is skipped in that case.
        swipeRefreshLayout?.isEnabled = false
    }

    override fun toViewHolders(albums: List<Album>?): List<ViewHolderItem>? = albums?.map {
        AlbumViewHolder.create(it)
    }

    override fun onBackPressed(): Boolean = false
}
