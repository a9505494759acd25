/*
 * Lists saved search keywords from LocalConfig.searchHistory inside the child slot of
 * SearchFragment. Tapping a keyword runs performSearch on the parent. When it starts, it puts the
 * parent's search field into edit mode. A listener on "search_history" reloads the list when
 * saveKeyword writes new history.
 */
package app.ui.main

import android.os.Bundle
import com.pelbelia.musicplayer.fragment.viewholder.SearchHistoryViewHolder
import app.prefs.PreferenceListener
import app.ui.base.BaseListFragment
import app.ui.base.ClickListener
import app.ui.adapter.ViewHolderItem
import app.local.LocalConfig
import io.reactivex.Observable

class SearchHistoryFragment : BaseListFragment<List<String>>() {

    /**
     * A tapped item that is not a String is ignored, and so is a tap when the parent is not a
     * SearchFragment.
     */
    private val searchListener = object : ClickListener {
        override fun onClick(item: Any?) {
            if (item is String) {
                val f = parentFragment

                if (f is SearchFragment) {
                    f.performSearch(item)
                }
            }
        }
    }

    private val historyListener = object : PreferenceListener {
        override fun onChanged(key: String) {
            reload(0)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        swipeRefreshLayout?.isEnabled = false

        val f = parentFragment

        if (f is SearchFragment) {
            f.focusSearchField()
        }

        // This is removed in onDestroy with the same key and the same listener object.
        LocalConfig.addListener("search_history", historyListener, false)
    }

    override fun onDestroy() {
        LocalConfig.removeListener("search_history", historyListener)
        super.onDestroy()
    }

    override fun isLoadable(list: List<String>?): Boolean {
        return false
    }

    /**
     * The history is read when the observable is subscribed, not when it is created. The page
     * argument is ignored.
     */
    override fun createDataSource(page: Int): Observable<List<String>> {
        return Observable.fromCallable {
            LocalConfig.searchHistory
        }
    }

    /**
     * Each keyword becomes one row that shares the same click listener.
     */
    override fun toViewHolders(list: List<String>?): List<ViewHolderItem>? {
        return list?.map {
            SearchHistoryViewHolder.create(it, searchListener)
        }
    }

    override fun onBackPressed(): Boolean {
        return false
    }
}
