/*
 * A full-screen player page that mirrors PlaybackService state in its views and sends the user's
 * button and seek-bar actions back to it. A listener is registered in onActivityCreated and
 * removed in onDestroyView. It updates progress, duration, play mode, playing state, favorite and
 * track details, and each of its callbacks calls requireView(). The seek bar's tag links the two
 * directions: while the user drags, progress callbacks leave the bar alone, and the seek happens
 * only when the drag ends. currentSong is set on each prepared track and feeds the more-options
 * sheet.
 */
package app.ui.main

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSeekBar
import com.bumptech.glide.Glide
import com.pelbelia.musicplayer.R
import app.ViewIds
import app.glide.CoverArtUtils
import app.glide.nextPlaybackMode
import app.glide.playbackModeIcon
import app.music.model.Song
import app.playback.PlaybackListenerAdapter
import app.playback.PlaybackService
import app.player.base.window.FullscreenPlayerWindow
import app.player.base.window.LockScreenWindow
import app.ui.base.BaseFragment
import app.ui.sheet.PlayerMoreSheet
import app.ui.sheet.PlayingQueueSheet
import app.utils.DurationFormatter
import app.utils.ResourceUtils

/**
 * 播放详情页
 */
class FullPlayerFragment : BaseFragment() {

    /**
     * Null until the first onTrackPrepared, and while it is null the more button does nothing.
     */
    private var currentSong: Song? = null

    private val playerListener = object : PlaybackListenerAdapter() {
        // All four view updates are skipped during a drag, so the thumb and the current time
        // follow the user's finger rather than the playing position.
        override fun onProgress(position: Long, duration: Long) {
            with(requireView()) {
                // The seek bar's tag is true while the user drags it
                if (findViewById<AppCompatSeekBar>(ViewIds.seekBar).tag != true) {
                    findViewById<AppCompatSeekBar>(ViewIds.seekBar).max = duration.toInt()
                    findViewById<AppCompatSeekBar>(ViewIds.seekBar).progress = position.toInt()
                    findViewById<TextView>(ViewIds.currentTimeText).text = DurationFormatter.formatDuration(position)
                    findViewById<TextView>(ViewIds.durationText).text = DurationFormatter.formatDuration(duration)
                }
            }
        }

        // Sets only the bar's range and the duration text, and leaves the position to onProgress.
        override fun onLoaded(id: String?, playbackState: Int, duration: Long) {
            with(requireView()) {
                findViewById<AppCompatSeekBar>(ViewIds.seekBar).max = duration.toInt()
                findViewById<TextView>(ViewIds.durationText).text = DurationFormatter.formatDuration(duration)
            }
        }

        override fun onPlayModeChanged(playMode: Int) {
            // This is the only place the play-mode icon is set, including after the play-mode
            // button below changes the mode.
            requireView().findViewById<ImageView>(ViewIds.playModeButton).setImageResource(playbackModeIcon(playMode))
        }

        override fun onPlayingChanged(playing: Boolean) {
            with(requireView()) {
                // The button is selected while playback is paused.
                findViewById<ImageView>(ViewIds.playPauseButton).isSelected = !playing
                // The title scrolls as a marquee only while playing, and is cut with an ellipsis
                // otherwise.
                findViewById<TextView>(ViewIds.titleText).ellipsize =
                    if (playing) TextUtils.TruncateAt.MARQUEE else TextUtils.TruncateAt.END
            }
        }

        override fun onFavoriteChanged(item: Song?, favorite: Boolean) {
            requireView().findViewById<ImageView>(ViewIds.favoriteButton).isSelected = favorite
        }

        override fun onTrackPrepared(item: Song?) {
            currentSong = item

            with(requireView()) {
                findViewById<TextView>(ViewIds.titleText).text =
                    item?.title ?: ResourceUtils.getString(R.string.app_name)
                findViewById<TextView>(ViewIds.artistText).text = item?.artist

                // The default big cover is shown while the track's cover loads.
                Glide.with(requireContext())
                    .load(CoverArtUtils.getCover(item))
                    .placeholder(R.drawable.ic_default_cover_big)
                    .into(findViewById<ImageView>(ViewIds.coverImage))
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_fullplayer, container, false)
    }

    override fun onBackPressed(): Boolean {
        // Returns false, so this page never consumes a back press itself.
        return false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removing the listener here matters because every callback calls requireView(), which
        // throws once the view is destroyed.
        PlaybackService.removeListener(playerListener)
    }

    override fun onPause() {
        super.onPause()
        // Leaving the page dismisses the fullscreen player window.
        FullscreenPlayerWindow.dismiss()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        PlaybackService.addListener(playerListener)

        with(requireView()) {
            findViewById<ImageView>(ViewIds.playPauseButton).setOnClickListener {
                PlaybackService.togglePlayPause()
            }

            // Both skip buttons are tinted red, and they call skip(false) for previous and
            // skip(true) for next.
            findViewById<ImageView>(ViewIds.previousButton).drawable
                .setTint(ResourceUtils.getColor(android.R.color.holo_red_light))
            findViewById<ImageView>(ViewIds.previousButton).setOnClickListener {
                PlaybackService.skip(false)
            }

            findViewById<ImageView>(ViewIds.nextButton).drawable
                .setTint(ResourceUtils.getColor(android.R.color.holo_red_light))
            findViewById<ImageView>(ViewIds.nextButton).setOnClickListener {
                PlaybackService.skip(true)
            }

            findViewById<AppCompatSeekBar>(ViewIds.seekBar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    // During a drag, only the time text follows the thumb, and playback does not
                    // move until the touch ends.
                    if (fromUser) {
                        requireView().findViewById<TextView>(ViewIds.currentTimeText).text =
                            DurationFormatter.formatDuration(progress.toLong())
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                    // Marks a drag in progress, so onProgress stops moving the bar.
                    requireView().findViewById<AppCompatSeekBar>(ViewIds.seekBar).tag = true
                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    with(requireView().findViewById<AppCompatSeekBar>(ViewIds.seekBar)) {
                        // The mark is cleared before seeking, so the next progress update can move
                        // the bar again.
                        tag = false
                        PlaybackService.seekTo(progress.toLong())
                    }
                }
            })

            findViewById<ImageView>(ViewIds.playModeButton).setOnClickListener {
                // Only the mode changes here, and the icon is set in onPlayModeChanged.
                PlaybackService.playMode = nextPlaybackMode(PlaybackService.playMode)
            }

            findViewById<ImageView>(ViewIds.favoriteButton).setOnClickListener {
                // The button's selected state is set only in onFavoriteChanged.
                PlaybackService.toggleFavorite()
            }

            findViewById<ImageView>(ViewIds.queueButton).setOnClickListener {
                PlayingQueueSheet(requireContext()).show()
            }

            findViewById<ImageView>(ViewIds.moreButton).setOnClickListener {
                // Does nothing until a track has been prepared.
                currentSong?.let {
                    PlayerMoreSheet(requireActivity(), it).show()
                }
            }

            findViewById<ImageView>(ViewIds.lockScreenButton).setOnClickListener {
                LockScreenWindow.showWithPermission()
            }

            findViewById<ImageView>(ViewIds.fullscreenButton).setOnClickListener {
                // The activity is forced to sensor landscape while the window is shown, and the
                // lambda passed to show puts back the saved orientation.
                val previousOrientation = requireActivity().requestedOrientation
                requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE

                FullscreenPlayerWindow.show(requireActivity().windowManager, true) {
                    requireActivity().requestedOrientation = previousOrientation
                }
            }

            findViewById<ImageView>(ViewIds.backButton).setOnClickListener {
                // Back closes the whole activity, not just this page.
                requireActivity().finish()
            }
        }
    }

}
