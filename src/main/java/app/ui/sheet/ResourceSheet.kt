/*
 * Bottom sheet offering actions on a YouTube resource: video actions when it has a video id,
 * playlist actions when it has a playlist id, and an optional web button. Each action loads songs
 * from YouTubeSongRepository on the io scheduler inside a WaitingDialog. On success it plays the
 * songs, queues them or opens an add-to-playlist sheet, then dismisses this sheet; on failure it
 * shows a toast and leaves the sheet open. Listeners are wired in init, while onCreate only styles
 * the window and the sheet background.
 */
package app.ui.sheet

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import app.ViewIds
import app.glide.YoutubeResource
import app.local.YouTubeSongRepository
import app.music.model.Song
import app.playback.PlaybackService
import app.ui.main.OnlineWebFragment
import app.ui.dialog2.WaitingDialog
import com.pelbelia.musicplayer.R
import com.pelbelia.musicplayer.activity.MusicContainerActivity
import com.google.android.material.bottomsheet.BottomSheetDialog
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class ResourceSheet(context: Context, resource: YoutubeResource, showOpenContainer: Boolean = false) : BottomSheetDialog(context) {

    private var subscription: Disposable? = null

    init {
        // Setting the content here lets the findViewById calls below find the views before
        // onCreate runs.
        setContentView(R.layout.bottomsheet_youtube_web)

        // A null videoId hides the video actions, so the handlers that assert videoId is non-null
        // are only wired when it was set at this point.
        if(resource.videoId == null)findViewById<LinearLayout>(ViewIds.videoActions).visibility = View.GONE
        else {
            findViewById<TextView>(ViewIds.playVideo).setOnClickListener { playVideo(context, resource, this, it) }
            findViewById<TextView>(ViewIds.queueVideo).setOnClickListener  { queueVideo(context, resource, this, it) }
            findViewById<TextView>(ViewIds.addVideoToPlaylist).setOnClickListener     { openPlaylistPicker(context, resource, this, it) }
        }

        if(resource.playlistId == null)findViewById<LinearLayout>(ViewIds.playlistActions).visibility = View.GONE
        else {
            findViewById<TextView>(ViewIds.playPlaylist).setOnClickListener { playPlaylist(context, resource, this, it) }
            findViewById<TextView>(ViewIds.addPlaylistToPlaylist).setOnClickListener     { addPlaylistToPlaylist(context, resource, this, it) }
        }

        if(showOpenContainer){
            // The web button is made visible only on request; otherwise it keeps the visibility
            // given by the layout.
            findViewById<TextView>(ViewIds.openWeb).visibility = View.VISIBLE
            findViewById<TextView>(ViewIds.openWeb).setOnClickListener   { openWeb(this, context, resource, it) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        // design_bottom_sheet is the Material bottom sheet container; giving it the rounded
        // background while the window is transparent lets the corners show.
        findViewById<View>(R.id.design_bottom_sheet)?.setBackgroundResource(R.drawable.background_round_corner)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        subscription?.dispose()
    }

    companion object {

        private fun playVideo(context: Context, resource: YoutubeResource, sheet: ResourceSheet, view: View) {
            // fromCallable defers the lookup until subscription, and subscribeOn(io) keeps it off
            // the main thread; WaitingDialog subscribes in its onCreate.
            val loader = Observable.fromCallable<Song> {
                return@fromCallable YouTubeSongRepository.getSongByVideoId(resource.videoId!!)
            }
            val waiter = WaitingDialog(context, loader.subscribeOn(Schedulers.io()),
                Consumer<Song> {
                    song ->
                    PlaybackService.playSong(song)
                    // The sheet is dismissed only after success, so after a failure it stays open
                    // for another try.
                    sheet.dismiss()
                },

                Consumer<Throwable> {
                    // This consumer also receives CancelException when the user cancels, so
                    // cancelling shows the failure toast as well.
                    Toast.makeText(context, R.string.operation_failed, Toast.LENGTH_SHORT).show()
                }
            )
            waiter.show()
        }

        private fun queueVideo(context: Context, resource: YoutubeResource, sheet: ResourceSheet, view: View) {
            val loader = Observable.fromCallable<Song> {
                return@fromCallable YouTubeSongRepository.getSongByVideoId(resource.videoId!!)
            }
            val waiter = WaitingDialog(context, loader.subscribeOn(Schedulers.io()),
                Consumer<Song> {
                    // addSongs takes an array, so the single song is wrapped in one.
                    song ->
                    PlaybackService.addSongs(arrayOf(song))
                    sheet.dismiss()
                },

                Consumer<Throwable> {
                    Toast.makeText(context, R.string.operation_failed, Toast.LENGTH_SHORT).show()
                }
            )
            waiter.show()
        }

        private fun openPlaylistPicker(context: Context, resource: YoutubeResource, sheet: ResourceSheet, view: View) {
            val loader = Observable.fromCallable<Song> {
                return@fromCallable YouTubeSongRepository.getSongByVideoId(resource.videoId!!)
            }
            val waiter = WaitingDialog(context, loader.subscribeOn(Schedulers.io()), Consumer { song ->
                AddToPlaylistSheet(context, song).show()
                sheet.dismiss()
            }, Consumer {
                Toast.makeText(context, R.string.operation_failed, Toast.LENGTH_SHORT).show()
            })
            waiter.show()
        }

        private fun playPlaylist(context: Context, resource: YoutubeResource, sheet: ResourceSheet, view: View) {
            val loader = Observable.fromCallable<Pair<List<Song>, Song?>> {
                // Both lookups run in one callable on io, so if the video lookup throws, the whole
                // action fails even though the playlist songs loaded.
                return@fromCallable Pair(YouTubeSongRepository.getPlaylistSongs(resource.playlistId!!), resource.videoId?.let{YouTubeSongRepository.getSongByVideoId(it)})
            }
            val waiter = WaitingDialog(context, loader.subscribeOn(Schedulers.io()), Consumer { pair ->
                // Without a selected video, fall back to a song of the playlist
                PlaybackService.playQueue(pair.first, pair.second ?: pair.first.first())
                sheet.dismiss()
            }, Consumer {
                Toast.makeText(context, R.string.operation_failed, Toast.LENGTH_SHORT).show()
            })
            waiter.show()
        }

        private fun addPlaylistToPlaylist(context: Context, resource: YoutubeResource, sheet: ResourceSheet, view: View) {
            val loader = Observable.fromCallable<List<Song>> {
                return@fromCallable YouTubeSongRepository.getPlaylistSongs(resource.playlistId!!)
            }
            val waiter = WaitingDialog(context, loader.subscribeOn(Schedulers.io()), Consumer {
                // The spread passes every playlist song as a separate vararg argument to
                // AddToPlaylistSheet.
                AddToPlaylistSheet(context, *it.toTypedArray()).show()
                sheet.dismiss()
            }, Consumer {
                Toast.makeText(context, R.string.operation_failed, Toast.LENGTH_SHORT).show()
            })
            waiter.show()
        }

        private fun openWeb(sheet: ResourceSheet, context: Context, resource: YoutubeResource, view: View) {
            // Dismissing before starting the activity leaves no sheet open behind the web page.
            sheet.dismiss()
            MusicContainerActivity.start(context, OnlineWebFragment().withUrl(resource.url), 1)
        }

    }
}
