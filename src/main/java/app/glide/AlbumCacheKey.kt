/*
 * Feeds Glide's disk cache digest the album name, song count and first song's addressUrl joined as
 * one string; for example "X", 3 songs and "/a.mp3" give "X3/a.mp3".
 */
package app.glide

import com.bumptech.glide.load.Key
import app.music.model.Album
import java.security.MessageDigest

class AlbumCacheKey(private val album: Album) : Key {
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        val key = album.album + album.songs.size + album.songs.firstOrNull()?.addressUrl
        messageDigest.update(key.toByteArray())

    }
}
