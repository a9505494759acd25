/*
 * Shows a bottom sheet that lets the user choose a playlist for the songs passed in at
 * construction. When the dialog attaches to its window, it subscribes to the playlist table. On
 * each emission it rebuilds the list on the main thread, with a create-playlist row first and one
 * row per playlist after it. Detaching disposes that subscription. Tapping a playlist adds every
 * given song to it and opens its detail screen, and every tap dismisses the sheet.
 */
package app.ui.sheet

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelbelia.musicplayer.R
import com.pelbelia.musicplayer.activity.MusicContainerActivity
import com.pelbelia.musicplayer.data.MusicDatabase
import com.pelbelia.musicplayer.data.Playlist
import com.pelbelia.musicplayer.fragment.viewholder.CreatePlaylistViewHolder
import com.pelbelia.musicplayer.fragment.viewholder.PlaylistViewHolder
import app.music.model.Song
import app.ui.main.PlaylistDetailFragment
import app.glide.CurrentUser
import app.ui.base.ClickListener
import app.ui.adapter.ViewHolderAdapter
import app.ViewIds
import com.google.android.material.bottomsheet.BottomSheetDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

class AddToPlaylistSheet(context: Context, vararg songs: Song) : BottomSheetDialog(context) {

    private val adapter = ViewHolderAdapter(context, null)
    /**
     * Holds the subscription only between attach and detach, and is null before the first attach.
     */
    private var subscription: Disposable? = null

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Each emission replaces the whole item list, so the create row is rebuilt every time and
        // always stays at the top.
        subscription = MusicDatabase.playlistDao.getAll().observeOn(AndroidSchedulers.mainThread()).subscribe { playlists ->
            adapter.setItems(
                arrayListOf<Any>(CreatePlaylistViewHolder.create(callback)).apply {
                    addAll(playlists.map { PlaylistViewHolder.create(it, callback) })
                },
                0
            )
        }
    }

    /**
     * Property initializers and init run in the order they are written, so this listener exists
     * before init and long before onAttachedToWindow uses it.
     */
    private val callback = object : ClickListener {
        override fun onClick(item: Any?) {
            // An item that is not a Playlist adds nothing and opens nothing, and the tap only
            // dismisses the sheet.
            if (item is Playlist) {
                CurrentUser.addToPlaylist(item, *songs)
                MusicContainerActivity.start(context, PlaylistDetailFragment().withPlaylist(item), 1)
            }
            dismiss()
        }
    }

    init {
        setContentView(R.layout.bottomsheet_add_to_playlist)
        findViewById<RecyclerView>(ViewIds.playlistList).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(ViewIds.playlistList).adapter = adapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window?.setBackgroundDrawableResource(android.R.color.transparent)
        // SOFT_INPUT_ADJUST_NOTHING keeps the window from resizing or panning when a keyboard
        // appears.
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)

        findViewById<View>(R.id.design_bottom_sheet)?.setBackgroundResource(R.drawable.background_round_corner)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Disposing here stops further emissions from refilling the adapter of a sheet that is no
        // longer shown.
        subscription?.dispose()
    }
}
