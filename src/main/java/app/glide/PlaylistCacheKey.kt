/*
 * Cache key for playlist covers, built from id, name and count; for example id 5, "Mix" and 12
 * give "5Mix12".
 */
package app.glide

import com.bumptech.glide.load.Key
import com.pelbelia.musicplayer.data.Playlist
import java.security.MessageDigest

class PlaylistCacheKey(private val playlist: Playlist) : Key {
    /**
     * The string is built once at construction, so changes to the playlist afterwards do not
     * change this key. equals and hashCode use the same string, so memory-cache lookups agree with
     * the disk digest.
     */
    private val key = "${playlist.id}${playlist.name}${playlist.count}"

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(key.toByteArray())
    }

    override fun equals(other: Any?) = other is PlaylistCacheKey && other.key == key

    override fun hashCode() = key.hashCode()
}
