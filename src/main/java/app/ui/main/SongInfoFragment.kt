/*
 * Shows the details of one Song passed in params by setSong: cover, title, album, artist, address,
 * duration, date added and status. The title, album, artist and address are styled as underlined
 * links. Each link opens another screen through MusicContainerActivity: a search for the title,
 * the album's songs, the artist's songs, or for the address either a web page or the songs in the
 * file's parent folder. The address opens a web page when a video ID can be extracted from it. The
 * song must be set before onActivityCreated, which requires it to be non-null.
 */
package app.ui.main

import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.bumptech.glide.Glide
import com.pelbelia.musicplayer.R
import com.pelbelia.musicplayer.activity.MusicContainerActivity
import app.ViewIds
import app.glide.CoverArtUtils
import app.glide.buildWatchUrl
import app.glide.extractVideoId
import app.music.model.Album
import app.music.model.Artist
import app.music.model.Folder
import app.music.model.Song
import app.ui.base.BaseFragment
import app.utils.DurationFormatter
import app.utils.ResourceUtils
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

class SongInfoFragment : BaseFragment() {

    /**
     * Must be called before the fragment is shown, since onActivityCreated reads the song with !!.
     */
    fun setSong(song: Song): SongInfoFragment {
        params.putParcelable("song", song)
        return this
    }

    private fun onBackClick(view: View) {
        activity?.onBackPressed()
    }

    private fun onTitleClick(song: Song, view: View) {
        // Opens a search screen with the song title as the keyword; every start call in this class
        // passes 1 as the last argument.
        MusicContainerActivity.start(
            context,
            SearchFragment().setKeyword(song.title),
            1
        )
    }

    private fun onAlbumClick(song: Song, view: View) {
        // A null album or artist becomes an empty string, and the song's type is carried into the
        // Album.
        val album = Album(song.album ?: "", song.artist ?: "", type = song.type)
        MusicContainerActivity.start(context, AlbumSongsFragment().withAlbum(album), 1)
    }

    private fun onArtistClick(song: Song, view: View) {
        val artist = Artist(song.artist ?: "", type = song.type)
        MusicContainerActivity.start(context, ArtistSongsFragment().withArtist(artist), 1)
    }

    /**
     * The address is first tried as an online video link. If no ID comes out, it is treated as a
     * file path and its parent directory is opened; for example, "/music/a/b.mp3" opens the folder
     * "/music/a".
     */
    private fun onAddressClick(song: Song, view: View) {
        val videoId = extractVideoId(song.addressUrl)
        if (videoId != null) {
            MusicContainerActivity.start(
                context,
                OnlineWebFragment().withUrl(buildWatchUrl(videoId)),
                1
            )
        } else {
            // A path with no parent directory gives an empty folder path.
            val folder = Folder(File(song.addressUrl).parent ?: "")
            MusicContainerActivity.start(context, FolderSongsFragment().withFolder(folder), 1)
        }
    }

    /**
     * Gives the view a link style: blue text, the underline flag added to the existing paint
     * flags, and anti-aliasing on.
     */
    private fun underlineText(view: TextView) {
        view.setTextColor(ResourceUtils.getColor(android.R.color.holo_blue_light))
        view.paintFlags = view.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        view.paint.isAntiAlias = true
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (activity as AppCompatActivity).setSupportActionBar(requireView().findViewById<Toolbar>(ViewIds.toolbar))
        requireView().findViewById<ImageView>(ViewIds.backButton).setOnClickListener(::onBackClick)
        // Throws if setSong was not called before the fragment was shown.
        val song = params.getParcelable<Song>("song")!!
        // The placeholder is shown until the cover loads, or in its place when no image is loaded.
        Glide.with(requireContext())
            .load(CoverArtUtils.getCover(song))
            .placeholder(R.drawable.ic_default_cover_big)
            .into(requireView().findViewById<ImageView>(ViewIds.coverImage))
        requireView().findViewById<TextView>(ViewIds.titleText).text = song.title
        requireView().findViewById<TextView>(ViewIds.titleText).apply {
            underlineText(this)
            setOnClickListener { onTitleClick(song, it) }
        }
        requireView().findViewById<TextView>(ViewIds.albumText).text = song.album
        requireView().findViewById<TextView>(ViewIds.albumText).apply {
            underlineText(this)
            setOnClickListener { onAlbumClick(song, it) }
        }
        requireView().findViewById<TextView>(ViewIds.artistText).text = song.artist
        requireView().findViewById<TextView>(ViewIds.artistText).apply {
            underlineText(this)
            setOnClickListener { onArtistClick(song, it) }
        }
        requireView().findViewById<TextView>(ViewIds.addressText).text = song.addressUrl
        requireView().findViewById<TextView>(ViewIds.addressText).apply {
            underlineText(this)
            setOnClickListener { onAddressClick(song, it) }
        }
        requireView().findViewById<TextView>(ViewIds.durationText).text =
            DurationFormatter.formatDuration(song.duration)
        // Date reads addTime as epoch milliseconds, and the date is formatted as year.month.day in
        // the device's default time zone.
        requireView().findViewById<TextView>(ViewIds.dateText).text =
            SimpleDateFormat("yyyy.MM.dd").format(Date(song.addTime))
        // A status of 0 shows "normal", and any other value shows "deleted".
        requireView().findViewById<TextView>(ViewIds.statusText).text =
            ResourceUtils.getString(if (song.status == 0) R.string.normal else R.string.deleted)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_song_info, container, false)
    }

    override fun onBackPressed(): Boolean {
        return false
    }
}
