/*
 * Feeds Glide's disk cache digest the artist name, song count and first song's addressUrl as one
 * string; with no songs it ends in "0null".
 */
package app.glide

import com.bumptech.glide.load.Key
import app.music.model.Artist
import java.security.MessageDigest

class ArtistCacheKey(private val artist: Artist) : Key {
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        val key = artist.artist + artist.songs.size + artist.songs.firstOrNull()?.addressUrl
        messageDigest.update(key.toByteArray())

    }
}
