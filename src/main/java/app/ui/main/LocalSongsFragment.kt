/*
 * Shows the local songs from SongRepository as one unpaged list, ordered by the sort held in
 * LocalConfig.localSort. A listener on the "local_sort" key is registered in onActivityCreated and
 * removed in onDestroyView, and it reloads the list whenever the sort changes. After each load the
 * song count label is refreshed. Once the RecyclerView runs the posted task, the list scrolls to
 * the top, but only if the sort differs from sortType, which keeps the last sort seen.
 */
package app.ui.main

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.ViewIds
import app.glide.getSongsFromAdapter
import app.local.LocalConfig
import app.local.SongRepository
import app.music.model.Song
import app.playback.PlaybackService
import app.prefs.PreferenceListener
import app.ui.base.BaseListFragment
import app.ui.adapter.ViewHolderItem
import app.ui.sheet.SortLocalSheet
import com.pelbelia.musicplayer.R
import com.pelbelia.musicplayer.fragment.viewholder.SongViewHolder
import io.reactivex.Observable

class LocalSongsFragment : BaseListFragment<List<Song>>() {

    private var sortType = LocalConfig.localSort
    private lateinit var sortListener: PreferenceListener

    /**
     * Plays every song now in the adapter as a queue, starting from the first, and does nothing
     * when the list is empty.
     */
    private fun onPlayAllClick(view: View) {
        val songs = getSongsFromAdapter(adapter)
        if (!songs.isEmpty()) {
            PlaybackService.playQueue(songs, songs.first())
        }
    }

    /**
     * Opens the sort sheet and returns nothing; a new sort reaches this fragment only through the
     * "local_sort" listener.
     */
    private fun onSortClick(view: View) {
        val context = requireContext()
        SortLocalSheet(context)
            .show()
    }

    /**
     * Comparing with the stored sort makes the scroll to top happen once per sort change; for
     * example, switching from sort A to sort B scrolls once, and later loads with B leave the
     * position alone.
     */
    private fun refreshIfSortChanged() {
        val currentSort = LocalConfig.localSort
        if (sortType != currentSort) {
            sortType = currentSort
            recyclerView.scrollToPosition(0)
        }
    }

    /**
     * Reloads through the base class, which calls createDataSource again and so picks up the new
     * sort.
     */
    private fun onSortChanged(page: Int) {
        reload(page)
    }

    /**
     * The listener is unregistered before super.onDestroyView, so no sort change reaches this
     * fragment once its view is gone.
     */
    override fun onDestroyView() {
        LocalConfig.removeListener("local_sort", sortListener)
        super.onDestroyView()
    }

    @SuppressLint("SetTextI18n")
    override fun onDataLoaded(list: List<Song>?, page: Int, rowCount: Int) {
        super.onDataLoaded(list, page, rowCount)
        // The count is read from the adapter after super.onDataLoaded returns, for example "(42)"
        // for 42 songs.
        requireView().findViewById<TextView>(ViewIds.countText).text =
            "(${getSongsFromAdapter(adapter).size})"
        // Posted so the sort check and scroll run after the RecyclerView has handled the new
        // items.
        recyclerView.post { refreshIfSortChanged() }
    }

    override fun createDataSource(page: Int): Observable<List<Song>> {
        // The current sort is read on every fetch, and page is ignored because isLoadable is
        // always false.
        return SongRepository.songs(LocalConfig.localSort)
    }

    /**
     * Maps each song to one view holder, and a null list gives null.
     */
    override fun toViewHolders(list: List<Song>?): List<ViewHolderItem>? {
        return list?.map {
            SongViewHolder.create(it)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Pull-to-refresh is turned off, so loads happen only on creation and on sort changes.
        swipeRefreshLayout?.isEnabled = false
        requireView().findViewById<LinearLayout>(ViewIds.sortContainer).setOnClickListener(::onPlayAllClick)
        requireView().findViewById<ImageView>(ViewIds.sortIcon).setOnClickListener(::onSortClick)
        // The changed key is ignored, and onSortChanged always receives 0.
        sortListener = object : PreferenceListener {
            override fun onChanged(key: String) { onSortChanged(0) }
        }
        LocalConfig.addListener("local_sort", sortListener, false)
    }

    /**
     * Returning false means the whole list comes from one fetch, with no further pages.
     */
    override fun isLoadable(list: List<Song>?): Boolean {
        return false
    }

    override fun getLayoutId() = R.layout.fragment_local_song

    override fun onBackPressed(): Boolean {
        return false
    }
}
