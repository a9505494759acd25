package app.glide

import app.music.model.Song
import com.bumptech.glide.load.Key
import java.security.MessageDigest

class SongCacheKey(private val song: Song) : Key {
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // A song's cover depends on its file or page and on its cover URL.
        messageDigest.update("${song.addressUrl}${song.coverUrl}".toByteArray())
    }
}
