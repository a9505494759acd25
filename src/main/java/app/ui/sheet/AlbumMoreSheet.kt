package app.ui.sheet

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.pelbelia.musicplayer.R
import app.music.model.Album
import app.music.model.Song
import app.playback.PlaybackService
import com.music.app.glide.deleteSong
import com.music.app.glide.roundedCoverOptions
import app.utils.ResourceUtils
import c.b.k.b_2
import d.c.a.c_2
import d.h.c.d.q.a
import app.ViewIds

class AlbumMoreSheet(context: Context, album: Album) : a(context) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A transparent window lets the rounded-corner background below show its corners.
        window?.setBackgroundDrawableResource(android.R.color.transparent)

        findViewById<View>(R.id.design_bottom_sheet)?.setBackgroundResource(R.drawable.background_round_corner)
    }

    init {
        setContentView(R.layout.bottomsheet_album_more)
        findViewById<TextView>(ViewIds.title).text = album.album
        // Count and artist joined by a space, e.g. 12 songs by Foo gives "12 Foo".
        findViewById<TextView>(ViewIds.subtitle).text = album.songs.size.toString() + " " + album.artist

        // Corner radius is a quarter of icon_size_huge, e.g. 96px gives 24px.
        c_2.t(context)
            .p(album)
            .a(roundedCoverOptions(ResourceUtils.getDimensionPixelSize(R.dimen.icon_size_huge) / 4))
            .W(R.drawable.ic_default_cover)
            .D0(findViewById<ImageView>(ViewIds.cover))

        findViewById<ImageView>(ViewIds.extraIcon).visibility = View.GONE

        findViewById<TextView>(ViewIds.playButton).setOnClickListener {
            dismiss()
            PlaybackService.playSongs(*album.songs.toTypedArray())
            PlaybackService.skip(true)
        }

        findViewById<TextView>(ViewIds.addToPlaylist).setOnClickListener {
            dismiss()
            // This sheet is dismissed before the next one is shown, so the two are not open
            // together.
            AddToPlaylistSheet(context, *album.songs.toTypedArray()).show()
        }

        findViewById<TextView>(ViewIds.delete).setOnClickListener {
            dismiss()
            // Songs are deleted one at a time, and only from the OK button. Cancel passes no
            // listener and deletes nothing.
            b_2.a(context)
                .g(R.string.ask_delete_from_local)
                .d(false)
                .k(android.R.string.ok) { _, _ ->
                    album.songs.forEach(Song::deleteSong)
                }
                .i(android.R.string.cancel, null)
                .n()
        }
    }
}
