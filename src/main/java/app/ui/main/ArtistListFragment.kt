package app.ui.main

import android.os.Bundle
import com.pelbelia.musicplayer.fragment.viewholder.ArtistViewHolder
import base.ui.fragment.BaseListFragment
import base.ui.fragment.ListItem
import app.music.model.Artist
import app.local.SongRepository

class ArtistListFragment : BaseListFragment<Artist>() {
    override fun onBackPressed(): Boolean = false
    /**
     * The artist list is loaded whole, so paging never continues.
     */
    override fun canLoadMore(items: List<Artist>?): Boolean = false

    override fun loadPage(nextPage: Int) = SongRepository.artists()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Disabled after super so the base setup runs first. The call is skipped when
        // swipeLayout() returns null.
        swipeLayout()?.isEnabled = false
    }

    override fun toItems(artists: List<Artist>?): List<ListItem>? = artists?.map {
        ArtistViewHolder.create(it)
    }
}
