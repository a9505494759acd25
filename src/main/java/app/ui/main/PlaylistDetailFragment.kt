/*
 * Shows the songs of one playlist under a collapsing header, taking the playlist from the params
 * set by withPlaylist. onActivityCreated fills the header and wires the play-all and delete
 * buttons. The favourite type gets a fixed icon and title; any other playlist gets its name and a
 * Glide cover. The base list fragment pulls songs from createDataSource and turns them into
 * SongViewHolder items tagged with the playlist id; onDataLoaded then writes the count. Paging and
 * swipe refresh are both turned off.
 */
package app.ui.main

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import app.ViewIds
import app.music.model.Song
import app.playback.PlaybackService
import app.ui.base.BaseListFragment
import app.ui.adapter.ViewHolderItem
import app.utils.ResourceUtils
import app.glide.getSongsFromAdapter
import app.glide.roundedCoverOptions
import com.bumptech.glide.Glide
import com.google.android.material.appbar.AppBarLayout
import com.pelbelia.musicplayer.R
import com.pelbelia.musicplayer.data.MusicDatabase
import com.pelbelia.musicplayer.data.Playlist
import com.pelbelia.musicplayer.fragment.viewholder.SongViewHolder
import io.reactivex.Observable
import kotlin.math.abs

class PlaylistDetailFragment : BaseListFragment<List<Song>>() {
    /**
     * Assigned from params at the start of onActivityCreated; reading it before then throws,
     * because it is lateinit.
     */
    lateinit var playlist: Playlist

    override fun getLayoutId(): Int {
        return R.layout.fragment_playlist_detail
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // Set before super, which may already call createDataSource or toViewHolders; both read
        // playlist.id. The !! throws if withPlaylist was never called.
        playlist = params.getParcelable<Playlist>("playlist")!!
        super.onActivityCreated(savedInstanceState)
        (activity as AppCompatActivity).setSupportActionBar(findViewById(ViewIds.toolbar))
        findViewById<View>(ViewIds.backButton).setOnClickListener { goBack(it) }
        if (playlist.type == Playlist.TYPE_FAVORITE) {
            findViewById<ImageView>(ViewIds.coverImage).setImageResource(R.drawable.ic_love)
            findViewById<TextView>(ViewIds.nameText).text = ResourceUtils.getString(R.string.my_favorite)
            findViewById<TextView>(ViewIds.titleText).text = ResourceUtils.getString(R.string.my_favorite)
        } else {
            findViewById<TextView>(ViewIds.nameText).text = playlist.name
            findViewById<TextView>(ViewIds.titleText).text = playlist.name

            // Passes a quarter of the pixel size of 72dp to roundedCoverOptions; at a density of 3
            // that is 216 / 4 = 54.
            val size = ResourceUtils.dpToPx(72F) / 4
            Glide.with(requireContext()).load(playlist)
                .apply(roundedCoverOptions(size))
                .placeholder(R.drawable.ic_default_cover)
                .into(findViewById<ImageView>(ViewIds.coverImage))
        }
        findViewById<AppBarLayout>(ViewIds.appBar).addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, offset ->
            val alpha = abs(offset.toFloat() / appBarLayout.totalScrollRange)
            findViewById<View>(ViewIds.headerLayout).alpha = 1F - alpha
            findViewById<View>(ViewIds.titleText).alpha = 2 * alpha - 1F
        })
        // Pull to refresh is turned off, so the list comes only from createDataSource.
        swipeRefreshLayout?.isEnabled = false
        findViewById<View>(ViewIds.playAllButton).setOnClickListener {
            playAll(it)
        }
        findViewById<View>(ViewIds.deleteButton).setOnClickListener {
            confirmDelete(it)
        }
    }

    fun goBack(v: View) {
        activity?.onBackPressed()
    }

    fun playAll(v: View) {
        // Takes the songs currently in the adapter and plays them as a queue starting at the
        // first; an empty list does nothing.
        val list = getSongsFromAdapter(adapter)
        if (list.isNotEmpty()) {
            PlaybackService.playQueue(list, list.first())
        }
    }

    fun confirmDelete(v: View) {
        // The dialog cannot be dismissed by tapping outside it. OK calls deletePlaylist through a
        // method reference that matches the dialog click listener, and Cancel only dismisses.
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.ask_delete_confirm)
            .setCancelable(false)
            .setPositiveButton(android.R.string.ok, this::deletePlaylist)
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    fun deletePlaylist(dialog: DialogInterface, which: Int) {
        // Removes every song-playlist mapping for this playlist id through the DAO.
        MusicDatabase.getSongPlaylistMapDao().deleteMapsByPlaylist(playlist.id)
    }

    @SuppressLint("SetTextI18n")
    override fun onDataLoaded(items: List<Song>?, page: Int, rowCount: Int) {
        super.onDataLoaded(items, page, rowCount)
        // Counts the adapter after super has applied the items; for example, 12 songs give (12).
        findViewById<TextView>(ViewIds.countText).text = "(${getSongsFromAdapter(adapter).size})"
    }

    override fun createDataSource(page: Int): Observable<List<Song>> {
        // A single observable of all songs in the playlist; the page argument is ignored.
        return MusicDatabase.getSongPlaylistMapDao().observeSongsInPlaylist(playlist.id)
    }

    fun withPlaylist(playlist: Playlist): PlaylistDetailFragment {
        params.putParcelable("playlist", playlist)
        return this
    }

    /**
     * No paging, since createDataSource returns everything.
     */
    override fun isLoadable(items: List<Song>?): Boolean {
        return false
    }

    override fun toViewHolders(items: List<Song>?): List<ViewHolderItem>? {
        // Each song is bound together with the playlist id; a null list gives null.
        return items?.map { SongViewHolder.create(it, playlist.id) }
    }

    override fun onBackPressed(): Boolean {
        // This fragment never consumes back.
        return false
    }

    // views of the layout are looked up on every access
    private fun <T : View> findViewById(id: Int): T = view!!.findViewById(id)

}
