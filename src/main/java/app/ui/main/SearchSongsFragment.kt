package app.ui.main

import android.os.Bundle
import com.pelbelia.musicplayer.fragment.viewholder.SongViewHolder
import app.base.common.ui.list.BaseListFragment
import app.base.common.ui.list.RecyclerItem
import app.local.SongRepository
import app.music.model.Song
import f.a.h

class SearchSongsFragment : BaseListFragment<List<Song>>() {

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        swipeRefreshLayout?.isEnabled = false
    }

    fun setKeyword(keyword: String) : SearchSongsFragment {
        // Uses the same literal as SearchFragment.KEYWORD, but keeps its own params.
        getParams().putString("keyword", keyword)
        return this
    }

    override fun isLoadable(list: List<Song>?): Boolean {
        return false
    }

    override fun createDataSource(page: Int): h<List<Song>> {
        // Without a keyword, an empty string is passed unchanged to searchSongs.
        return SongRepository.searchSongs(getParams().getString("keyword", ""))
    }

    override fun toViewHolders(list: List<Song>?): List<RecyclerItem>? {
        return list?.map {
            SongViewHolder.create(it)
        }
    }

    override fun onBackPressed(): Boolean {
        return false
    }
}
