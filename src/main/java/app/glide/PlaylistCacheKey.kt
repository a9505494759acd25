package app.glide

import com.bumptech.glide.load.Key
import com.pelbelia.musicplayer.data.Playlist
import java.security.MessageDigest

class PlaylistCacheKey(private val playlist: Playlist) : Key {
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // id 3, name "Mix" and count 10 give "3Mix10"; a rename or a count change gives a new key.
        messageDigest.update("${playlist.id}${playlist.name}${playlist.count}".toByteArray())
    }
}
