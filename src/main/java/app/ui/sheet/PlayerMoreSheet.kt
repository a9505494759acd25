/*
 * Shows a bottom sheet of actions for one song, usually the one playing. All handlers are wired in
 * init, and each one dismisses the sheet before acting. Add-to-playlist opens AddToPlaylistSheet
 * for this single song. Go to album, go to artist and song info each open a fragment in
 * MusicContainerActivity. The equalizer opens in ContainerActivity.
 */
package app.ui.sheet

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.google.base.gui.ContainerActivity
import com.pelbelia.musicplayer.R
import com.pelbelia.musicplayer.activity.MusicContainerActivity
import app.music.model.Album
import app.music.model.Artist
import app.music.model.Song
import app.equalizer.EqualizerFragment
import app.ui.main.AlbumSongsFragment
import app.ui.main.ArtistSongsFragment
import app.ui.main.SongInfoFragment
import app.glide.shareSong
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.ViewIds

class PlayerMoreSheet(context: Activity, song: Song) : BottomSheetDialog(context) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window?.setBackgroundDrawableResource(android.R.color.transparent)
        findViewById<View>(R.id.design_bottom_sheet)?.setBackgroundResource(R.drawable.background_round_corner)
    }

    init {
        setContentView(R.layout.bottomsheet_player_more)

        findViewById<TextView>(ViewIds.addToPlaylist).setOnClickListener {
            dismiss()
            // Only this one song is passed, so the playlist sheet adds exactly one song.
            AddToPlaylistSheet(context, song).show()
        }
        findViewById<TextView>(ViewIds.goToAlbum).setOnClickListener {
            dismiss()
            // A missing album or artist name becomes an empty string, and the song's type is
            // copied into the new Album.
            MusicContainerActivity.start(context, AlbumSongsFragment().withAlbum(Album(song.album ?: "", song.artist ?: "", type = song.type)), 1)
        }
        findViewById<TextView>(ViewIds.goToArtist).setOnClickListener {
            dismiss()
            // The Artist is built from the song's artist name, with null becoming an empty string,
            // and the song's type.
            MusicContainerActivity.start(context, ArtistSongsFragment().withArtist(Artist(song.artist ?: "", type = song.type)), 1)
        }
        findViewById<TextView>(ViewIds.equalizer).setOnClickListener {
            dismiss()
            // The equalizer is started through ContainerActivity, while the other screens use
            // MusicContainerActivity.
            ContainerActivity.start(context, EqualizerFragment(), 1)
        }
        findViewById<TextView>(ViewIds.songInfo).setOnClickListener {
            dismiss()
            MusicContainerActivity.start(context, SongInfoFragment().setSong(song), 1)
        }
        findViewById<TextView>(ViewIds.deleteSong).setOnClickListener {
            dismiss()
            shareSong(song)
        }
    }
}
