package app.ui.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ViewIds
import app.glide.CurrentUser
import app.ui.base.BaseFragment
import com.pelbelia.musicplayer.R
import com.pelbelia.musicplayer.activity.MusicContainerActivity

/**
 * Three entries, each opening a screen in MusicContainerActivity.
 */
class PersonalFragment : BaseFragment() {
    /**
     * Never consumes back, so the host handles it.
     */
    override fun onBackPressed(): Boolean {
        return false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_personal, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        findViewById<View>(ViewIds.recentEntry).setOnClickListener {
            openRecent(it)
        }
        findViewById<View>(ViewIds.playlistEntry).setOnClickListener {
            openPlaylist(it)
        }
        findViewById<View>(ViewIds.downloadsEntry).setOnClickListener {
            openDownloads(it)
        }
    }

    fun openDownloads(v: View) {
        MusicContainerActivity.start(context, DownloadsFragment(), 1)
    }

    fun openPlaylist(v: View) {
        // All playlists, the favourites first: the favourites row is made here if nothing has been
        // played yet, and its row opens PlaylistDetailFragment.
        CurrentUser.getFavorites()
        MusicContainerActivity.start(context, PlaylistFragment(), 1)
    }

    fun openRecent(v: View) {
        MusicContainerActivity.start(context, RecentFragment(), 1)
    }

    // views of the layout are looked up on every access
    private fun <T : View> findViewById(id: Int): T = view!!.findViewById(id)
}
