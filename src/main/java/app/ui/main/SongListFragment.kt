/*
 * Forms the shared base for the album, artist and folder song screens. It supplies the song-list
 * layout, wires the toolbar, back and play-all controls, and turns pull-to-refresh off. After each
 * load it shows the song count from the adapter. Subclasses supply the query and the view holders,
 * and call showTitle after super.onActivityCreated.
 */
package app.ui.main

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.ui.base.BaseListFragment
import app.ViewIds
import app.glide.getSongsFromAdapter
import app.playback.PlaybackService
import app.music.model.Song
import com.pelbelia.musicplayer.R

abstract class SongListFragment: BaseListFragment<List<Song>>() {
    /**
     * This layout must contain the toolbar, back, playAll, songCount and title ids, since each
     * lookup below uses !! and throws if an id is missing.
     */
    override fun getLayoutId(): Int = R.layout.fragment_song_list

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        (activity as AppCompatActivity)
                .setSupportActionBar(view?.findViewById(ViewIds.toolbar))

        view?.findViewById<ImageView>(ViewIds.back)!!
                .setOnClickListener(this::onBackClick)

        // Disabled here for every subclass, after the base setup has run.
        swipeRefreshLayout?.isEnabled = false

        view?.findViewById<LinearLayout>(ViewIds.playAll)!!
                .setOnClickListener(this::onPlayAllClick)
    }

    @SuppressLint("SetTextI18n")
    override fun onDataLoaded(items: List<Song>?, page: Int, rowCount: Int) {
        super.onDataLoaded(items, page, rowCount)
        // The count is taken from the adapter rather than rowCount, so it reflects songs left
        // after a subclass's toViewHolders filtering.
        view?.findViewById<TextView>(ViewIds.songCount)!!.text = "(" + getSongsFromAdapter(adapter).size  + ")"
    }

    private fun onBackClick(view: View) {
        activity?.onBackPressed()
    }

    /**
     * Plays the songs currently in the adapter, so filtering already applied by a subclass carries
     * over.
     */
    private fun onPlayAllClick(view: View) {
        val songs = getSongsFromAdapter(adapter)
        // An empty list does nothing; otherwise the whole list is queued and playback starts from
        // its first song.
        if(songs.isNotEmpty()) PlaybackService.playQueue(songs, songs.first())
    }

    /**
     * Throws if the view does not exist yet, so callers invoke it only after the view is created.
     */
    fun showTitle(title: String) {
        view?.findViewById<TextView>(ViewIds.title)!!.text = title
    }
}
