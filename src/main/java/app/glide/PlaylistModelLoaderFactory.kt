/*
 * Hands Glide a new PlaylistModelLoader for each build call. The loader keeps no fields, so
 * teardown has nothing to release.
 */
package app.glide

import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.pelbelia.musicplayer.data.Playlist
import java.io.InputStream

class PlaylistModelLoaderFactory : ModelLoaderFactory<Playlist, InputStream> {
    override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<Playlist, InputStream> {
        return PlaylistModelLoader()
    }

    override fun teardown() {

    }
}
