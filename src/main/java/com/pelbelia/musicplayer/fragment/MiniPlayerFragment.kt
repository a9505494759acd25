/*
 * Shows the current track in a small bar and forwards taps to the playback service. Once the
 * activity is created, an inner listener is registered with PlaybackService and the play, next and
 * container views get their click handlers. From then on the listener rewrites the title, artist,
 * cover and play-button state whenever the service reports a change. The listener is removed in
 * onDestroyView, so callbacks reach the views only between those two points. The play and next
 * handlers live in the companion and call only static PlaybackService methods, so they hold no
 * reference to the fragment.
 */
package com.pelbelia.musicplayer.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.ViewIds
import app.ui.base.BaseFragment
import app.local.startPlayerActivity
import app.glide.CoverArtUtils
import app.glide.roundedCoverOptions
import app.playback.PlaybackListenerAdapter
import app.playback.PlaybackService
import app.music.model.Song
import app.utils.ResourceUtils
import com.bumptech.glide.Glide
import com.pelbelia.musicplayer.R

class MiniPlayerFragment : BaseFragment() {

    /**
     * One instance is kept for the fragment's lifetime so that removeListener in onDestroyView
     * gets the same object that was added.
     */
    private val listener = MiniPlayerListener()

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the parent supplies layout params only; the fragment's
        // view is attached later.
        return inflater.inflate(R.layout.fragment_miniplayer, parent, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Registered only here, after the view exists, because every callback finds its views
        // through view.
        PlaybackService.addListener(listener)

        view?.findViewById<ImageView>(ViewIds.play)!!.setOnClickListener(Companion::onPlayPauseClick)
        view?.findViewById<ImageView>(ViewIds.next)!!.setOnClickListener(Companion::onNextClick)
        // A tap anywhere on the bar outside the two buttons opens the full player screen.
        view?.findViewById<LinearLayout>(ViewIds.container)!!.setOnClickListener(fun(view: View) {
            startPlayerActivity(requireContext())
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()

        PlaybackService.removeListener(listener)
    }

    override fun onBackPressed(): Boolean {
        return false
    }

    private inner class MiniPlayerListener : PlaybackListenerAdapter() {
        override fun onPlayingChanged(isPlaying: Boolean) {
            // The button is selected while paused and unselected while playing, so isPlaying true
            // gives isSelected false.
            view?.findViewById<ImageView>(ViewIds.play)!!.isSelected = !isPlaying
        }

        override fun onTrackPrepared(song: Song?) {
            // A null song shows the app name as the title, and the artist line is then hidden.
            view?.findViewById<TextView>(ViewIds.title)!!.text = song?.title ?: ResourceUtils.getString(R.string.app_name)
            view?.findViewById<TextView>(ViewIds.artist)!!.text = song?.artist
            view?.findViewById<TextView>(ViewIds.artist)!!.visibility = if (song == null) {
                View.GONE
            } else {
                View.VISIBLE
            }

            // The corner radius is a quarter of icon_size_huge, so 96 px gives 24 px corners. The
            // placeholder shows until the cover loads.
            Glide.with(requireContext())
                    .load(CoverArtUtils.getCover(song))
                    .apply(roundedCoverOptions(ResourceUtils.getDimensionPixelSize(R.dimen.icon_size_huge) / 4))
                    .placeholder(R.drawable.ic_default_cover)
                    .into(view?.findViewById<ImageView>(ViewIds.cover)!!)
        }
    }

    companion object {
        /**
         * The unused View parameter lets this be passed as a click-listener function reference.
         */
        fun onPlayPauseClick(view: View) {
            when {
                // Toggles: pauses if the service reports playing, otherwise starts playback.
                PlaybackService.isPlaying() -> PlaybackService.pause()
                else -> PlaybackService.play()
            }
        }

        fun onNextClick(view: View) {
            PlaybackService.skip(true)
        }
    }
}
