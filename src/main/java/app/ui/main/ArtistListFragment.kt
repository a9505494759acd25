/*
 * Shows every artist from SongRepository as a list with pull-to-refresh turned off. Each artist
 * becomes an ArtistViewHolder.
 */
package app.ui.main

import android.os.Bundle
import com.pelbelia.musicplayer.fragment.viewholder.ArtistViewHolder
import app.ui.base.BaseListFragment
import app.ui.adapter.ViewHolderItem
import app.music.model.Artist
import app.local.SongRepository

class ArtistListFragment : BaseListFragment<List<Artist>>() {
    override fun onBackPressed(): Boolean = false
    override fun isLoadable(items: List<Artist>?): Boolean = false

    /**
     * nextPage is ignored, and isLoadable returns false, so there is no paging.
     */
    override fun createDataSource(nextPage: Int) = SongRepository.artists()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Disabled after super so the base setup runs first. The call is skipped when
        // swipeRefreshLayout returns null.
        swipeRefreshLayout?.isEnabled = false
    }

    override fun toViewHolders(artists: List<Artist>?): List<ViewHolderItem>? = artists?.map {
        ArtistViewHolder.create(it)
    }
}
