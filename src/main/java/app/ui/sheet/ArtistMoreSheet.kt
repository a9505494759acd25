package app.ui.sheet

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.pelbelia.musicplayer.R
import app.music.model.Artist
import app.music.model.Song
import app.playback.PlaybackService
import com.music.app.glide.deleteSong
import app.utils.ResourceUtils
import c.b.k.b_2
import d.c.a.c_2
import d.c.a.o.r.d.i_2
import d.c.a.o.r.d.k_2
import d.c.a.s.h_2
import d.h.c.d.q.a
import app.ViewIds

class ArtistMoreSheet(context: Context, artist: Artist) : a(context) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A transparent window lets the rounded-corner background below show its corners.
        window?.setBackgroundDrawableResource(android.R.color.transparent)

        findViewById<View>(R.id.design_bottom_sheet)?.setBackgroundResource(R.drawable.background_round_corner)
    }

    init {
        setContentView(R.layout.bottomsheet_artist_more)
        findViewById<TextView>(ViewIds.title).text = artist.artist
        // The count is a format argument of song_count, so zero songs still gives a full phrase.
        findViewById<TextView>(ViewIds.subtitle).text = ResourceUtils.getFormattedString(R.string.song_count, artist.songs.size)

        c_2.t(context)
            .p(artist)
            .a(h_2().m0(i_2(), k_2()))
            .W(R.drawable.ic_default_cover_circle)
            .D0(findViewById<ImageView>(ViewIds.cover))

        findViewById<ImageView>(ViewIds.extraIcon).visibility = View.GONE

        findViewById<TextView>(ViewIds.playButton).setOnClickListener {
            dismiss()
            PlaybackService.playSongs(*artist.songs.toTypedArray())
            PlaybackService.skip(true)
        }

        findViewById<TextView>(ViewIds.addToPlaylist).setOnClickListener {
            dismiss()
            // This sheet is dismissed before the next one is shown, so the two are not open
            // together.
            AddToPlaylistSheet(context, *artist.songs.toTypedArray()).show()
        }

        findViewById<TextView>(ViewIds.delete).setOnClickListener {
            dismiss()
            // Deletion runs only from OK, once per song of the artist. Cancel does nothing.
            b_2.a(context)
                .g(R.string.ask_delete_from_local)
                .d(false)
                .k(android.R.string.ok) { _, _ ->
                    artist.songs.forEach(Song::deleteSong)
                }
                .i(android.R.string.cancel, null)
                .n()
        }
    }
}
