/*
 * Lists the songs in the current user's recently played playlist and offers play-all, clear and
 * sort actions. LocalConfig.recentSort decides whether the list comes from
 * observeSongsInPlaylistByPlayCount or from observeSongsInPlaylist. A listener on "recent_sort"
 * reloads page 0 when that preference changes. After each load the count label is updated and, if
 * the sort differs from the one last seen, the list jumps to the top. The collapsing header fades
 * its content out and its title in as the app bar scrolls.
 */
package app.ui.main

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.google.android.material.appbar.AppBarLayout
import com.pelbelia.musicplayer.R
import com.pelbelia.musicplayer.data.MusicDatabase
import com.pelbelia.musicplayer.fragment.viewholder.SongViewHolder
import app.prefs.PreferenceListener
import app.ui.base.BaseListFragment
import app.ui.adapter.ViewHolderItem
import app.local.LocalConfig
import app.ui.sheet.SortRecentSheet
import app.music.model.Song
import app.playback.PlaybackService
import app.glide.CurrentUser
import app.glide.getSongsFromAdapter
import io.reactivex.Observable

class RecentFragment : BaseListFragment<List<Song>>() {

    /**
     * This is the last sort value seen by refreshSortOrder. It starts with the value read when the
     * fragment is constructed.
     */
    private var sortOrder = LocalConfig.recentSort
    /**
     * It is assigned in onActivityCreated, and that assignment must happen before onDestroy reads
     * it.
     */
    lateinit var sortListener: PreferenceListener

    @SuppressLint("SetTextI18n")
    override fun onDataLoaded(data: List<Song>?, page: Int, rowCount: Int) {
        super.onDataLoaded(data, page, rowCount)
        // The count comes from the songs now in the adapter, shown in brackets; 12 songs gives
        // "(12)".
        view?.findViewById<TextView>(R.id.text_count)!!.text = "(${getSongsFromAdapter(adapter).size})"
        // Posting moves the sort check to a later pass of the view's message queue rather than
        // running it inside the load callback.
        recyclerView.post {
            refreshSortOrder()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_recent
    }

    override fun onBackPressed(): Boolean {
        return false
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        (activity as AppCompatActivity).setSupportActionBar(view?.findViewById<Toolbar>(R.id.toolbar))

        view?.findViewById<ImageView>(R.id.button_back)!!.setOnClickListener {
            onBackClicked(it)
        }

        view?.findViewById<AppBarLayout>(R.id.header)!!.addOnOffsetChangedListener { appBarLayout, offset ->
            onOffsetChanged(appBarLayout, offset)
        }

        swipeRefreshLayout?.isEnabled = false

        view?.findViewById<LinearLayout>(R.id.button_play_all)!!.setOnClickListener {
            onPlayAllClicked(it)
        }

        view?.findViewById<ImageView>(R.id.button_clear)!!.setOnClickListener {
            onClearClicked(it)
        }

        view?.findViewById<ImageView>(R.id.button_sort)!!.setOnClickListener {
            onSortClicked(it)
        }

        // Any change to this key reloads from page 0. createDataSource and toViewHolders read
        // LocalConfig.recentSort afresh each time they are called.
        sortListener = object : PreferenceListener {
            override fun onChanged(key: String) {
                reload(0)
            }
        }

        // This registration is paired with removeListener in onDestroy, using the same key and the
        // same listener object.
        LocalConfig.addListener("recent_sort", sortListener, false)
    }

    override fun onDestroy() {
        LocalConfig.removeListener("recent_sort", sortListener)
        super.onDestroy()
    }

    /**
     * Only when the preference differs from the recorded value does it store the new value and
     * scroll to the top. A reload with an unchanged sort leaves the scroll position as it is.
     */
    private fun refreshSortOrder() {
        val currentSort = LocalConfig.recentSort

        if (sortOrder != currentSort) {
            sortOrder = currentSort
            recyclerView.scrollToPosition(0)
        }
    }

    private fun onOffsetChanged(appBarLayout: AppBarLayout, offset: Int) {
        // offset runs from 0 down to -totalScrollRange. With a range of 200 and offset = -100, alpha is 0.5,
        // so the container is at 0.5 and the title at 0.0. At -200 the container is 0 and the
        // title is 1.
        val alpha = Math.abs(offset / appBarLayout.totalScrollRange.toFloat())

        view?.findViewById<LinearLayout>(R.id.container)!!.alpha = 1 - alpha
        view?.findViewById<TextView>(R.id.text_title)!!.alpha = (2 * alpha) - 1
    }

    private fun onBackClicked(v: View?) {
        activity?.onBackPressed()
    }

    private fun onSortClicked(v: View?) {
        SortRecentSheet(requireContext()).show()
    }

    /**
     * The dialog cannot be dismissed by back or by an outside touch, so the user must choose. Only
     * OK deletes every song mapping of the recently played playlist.
     */
    private fun onClearClicked(v: View?) {
        AlertDialog.Builder(requireContext())
                .setMessage(R.string.ask_delete_confirm)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    MusicDatabase.songPlaylistMapDao
                            .deleteMapsByPlaylist(CurrentUser.getRecentlyPlayed().id)
                }
                .setNegativeButton(android.R.string.cancel, null)
                .show()
    }

    /**
     * This plays the adapter's songs in their shown order, starting from the first one. An empty
     * list does nothing.
     */
    private fun onPlayAllClicked(v: View?) {
        val songs = getSongsFromAdapter(adapter)

        if (songs.isEmpty()) {
            return
        }

        PlaybackService.playQueue(songs, songs.first())
    }

    /**
     * recentSort is read again on each call. A value of 3 selects the play-count query and any
     * other value the plain playlist query, both keyed by the recently played playlist id. The
     * page argument is ignored.
     */
    override fun createDataSource(page: Int): Observable<List<Song>> {
        return if (LocalConfig.recentSort == 3)
            MusicDatabase.songPlaylistMapDao.observeSongsInPlaylistByPlayCount(CurrentUser.getRecentlyPlayed().id)
        else
            MusicDatabase.songPlaylistMapDao.observeSongsInPlaylist(CurrentUser.getRecentlyPlayed().id)
    }

    /**
     * The "source_recent_count" argument is passed only under the same sort value 3, so the view
     * holders match the query chosen in createDataSource.
     */
    override fun toViewHolders(list: List<Song>?): List<ViewHolderItem>? {
        return list?.map {
            SongViewHolder.create(it, CurrentUser.getRecentlyPlayed().id,
                    if (LocalConfig.recentSort == 3) "source_recent_count" else null
            )
        }
    }

    override fun isLoadable(list: List<Song>?): Boolean {
        return false
    }
}
