/*
 * Shows the user's playlists as a list fed by the playlist DAO's getAll observable. The toolbar
 * has a back button and an add button that asks for a name and passes it to
 * CurrentUser.createPlaylist. Pull-to-refresh is turned off and isLoadable returns false whatever
 * the list holds.
 */
package app.ui.main

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import app.ui.base.BaseListFragment
import app.ui.adapter.ViewHolderItem
import app.ui.dialog2.CreatePlaylistDialog
import app.ui.dialog2.NameCallback
import app.glide.CurrentUser
import com.pelbelia.musicplayer.R
import com.pelbelia.musicplayer.data.MusicDatabase
import com.pelbelia.musicplayer.data.Playlist
import com.pelbelia.musicplayer.fragment.viewholder.PlaylistViewHolder
import io.reactivex.Observable

class PlaylistFragment : BaseListFragment<List<Playlist>>() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_playlist
    }

    override fun onBackPressed(): Boolean {
        return false
    }

    override fun isLoadable(list: List<Playlist>?): Boolean {
        return false
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (activity as AppCompatActivity).setSupportActionBar(view?.findViewById<Toolbar>(R.id.toolbar))

        view?.findViewById<ImageView>(R.id.button_back)!!.setOnClickListener {
            onBackClicked(it)
        }

        swipeRefreshLayout?.isEnabled = false
        // The add button opens the name dialog on the context of the tapped view.
        view?.findViewById<ImageView>(R.id.button_add)!!.setOnClickListener {
            showNameDialog(it)
        }
    }

    private fun onBackClicked(v: View?) {
        activity?.onBackPressed()
    }

    /**
     * The chosen name goes straight from the dialog callback to CurrentUser.createPlaylist.
     * Nothing is done in this fragment to refresh the list afterwards.
     */
    private fun showNameDialog(v: View) {
        CreatePlaylistDialog(v.context, null, object :
            NameCallback {
            override fun onNameChosen(name: String) {
                CurrentUser.createPlaylist(name)
            }
        }).show()
    }

    /**
     * The page argument is ignored, so every call returns the same DAO observable over all
     * playlists.
     */
    override fun createDataSource(page: Int): Observable<List<Playlist>> {
        return MusicDatabase.playlistDao.getAll()
    }

    /**
     * A null list maps to null. Otherwise each playlist becomes one PlaylistViewHolder item, in
     * the same order.
     */
    override fun toViewHolders(list: List<Playlist>?): List<ViewHolderItem>? {
        return list?.map {
            PlaylistViewHolder.create(it)
        }
    }
}
