package app.ui.main

import android.os.Bundle
import com.pelbelia.musicplayer.fragment.viewholder.AlbumViewHolder
import base.ui.fragment.BaseListFragment
import base.ui.fragment.ListItem
import app.music.model.Album
import app.local.SongRepository

class AlbumListFragment : BaseListFragment<Album>() {
    /**
     * All albums come from a single load, so there is never a second page.
     */
    override fun canLoadMore(items: List<Album>?): Boolean = false

    override fun loadPage(nextPage: Int) = SongRepository.albums()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Pull-to-refresh is turned off after the base setup. swipeLayout() may be null, so the
        // call is skipped in that case.
        swipeLayout()?.isEnabled = false
    }

    override fun toItems(albums: List<Album>?): List<ListItem>? = albums?.map {
        AlbumViewHolder.create(it)
    }

    override fun onBackPressed(): Boolean = false
}
