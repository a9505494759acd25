/*
 * Tells Glide how to load a Playlist. Each request pairs a PlaylistCacheKey with a
 * PlaylistCoverFetcher, ignoring size and options.
 */
package app.glide

import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoader.LoadData
import com.pelbelia.musicplayer.data.Playlist
import java.io.InputStream

class PlaylistModelLoader: ModelLoader<Playlist, InputStream> {
    override fun buildLoadData(
        model: Playlist,
        width: Int,
        height: Int,
        options: Options
    ): LoadData<InputStream> {
        return LoadData(PlaylistCacheKey(model), PlaylistCoverFetcher(model))
    }

    /**
     * Every Playlist is accepted.
     */
    override fun handles(model: Playlist): Boolean {
        return true
    }


}
