/*
 * Shows songs that match a stored keyword, taken from SongRepository.searchSongs, as a list of
 * SongViewHolder items with pull-to-refresh disabled. The keyword must be set through setKeyword
 * before the data source is created; if it is not, the default given to getString is searched.
 */
package app.ui.main

import android.os.Bundle
import com.pelbelia.musicplayer.fragment.viewholder.SongViewHolder
import app.ui.base.BaseListFragment
import app.ui.adapter.ViewHolderItem
import app.local.SongRepository
import app.music.model.Song
import io.reactivex.Observable

class SearchSongsFragment : BaseListFragment<List<Song>>() {

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        swipeRefreshLayout?.isEnabled = false
    }

    /**
     * The keyword is stored under the same "keyword" key that createDataSource reads. The method
     * returns this for chaining.
     */
    fun setKeyword(keyword: String) : SearchSongsFragment {
        getParams().putString("keyword", keyword)
        return this
    }

    override fun isLoadable(list: List<Song>?): Boolean {
        return false
    }

    /**
     * The page argument is ignored, and each call starts a new search for the stored keyword.
     */
    override fun createDataSource(page: Int): Observable<List<Song>> {
        return SongRepository.searchSongs(getParams().getString("keyword", ""))
    }

    override fun toViewHolders(list: List<Song>?): List<ViewHolderItem>? {
        return list?.map {
            SongViewHolder.create(it)
        }
    }

    override fun onBackPressed(): Boolean {
        return false
    }
}
