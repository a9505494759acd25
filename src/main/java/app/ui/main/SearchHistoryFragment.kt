package app.ui.main

import android.os.Bundle
import com.pelbelia.musicplayer.fragment.viewholder.SearchHistoryViewHolder
import app.prefs.PreferenceListener
import app.base.common.ui.list.BaseListFragment
import app.base.common.ui.list.ItemListener
import app.base.common.ui.list.RecyclerItem
import app.music.player.local.LocalConfigManager
import f.a.h

/**
 * Child of SearchFragment that lists saved keywords, newest first as stored by saveKeyword.
 */
class SearchHistoryFragment : BaseListFragment<List<String>>() {

    private val searchListener = object : ItemListener {
        override fun onItemSelected(item: Any?) {
            // Ignores anything that is not a String, and does nothing unless hosted inside
            // SearchFragment.
            if (item is String) {
                val f = parentFragment

                if (f is SearchFragment) {
                    f.performSearch(item)
                }
            }
        }
    }

    private val sortChangeListener = object : PreferenceListener {
        override fun onChanged(key: String) {
            reload(0)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        swipeRefreshLayout?.isEnabled = false

        val f = parentFragment

        if (f is SearchFragment) {
            // Showing history puts the parent's field back into editing mode.
            f.focusSearchField()
        }

        // Reloads whenever "search_history" changes, such as after saveKeyword stores a new list.
        LocalConfigManager.addListener("search_history", sortChangeListener, false)
    }

    override fun onDestroy() {
        LocalConfigManager.removeListener("search_history", sortChangeListener)
        super.onDestroy()
    }

    override fun isLoadable(list: List<String>?): Boolean {
        return false
    }

    override fun createDataSource(page: Int): h<List<String>> {
        // The page argument is ignored. Each source reads the stored history.
        return h.n {
            LocalConfigManager.searchHistory
        }
    }

    override fun toViewHolders(list: List<String>?): List<RecyclerItem>? {
        return list?.map {
            SearchHistoryViewHolder.create(it, searchListener)
        }
    }

    override fun onBackPressed(): Boolean {
        return false
    }
}
