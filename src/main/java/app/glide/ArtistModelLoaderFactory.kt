/*
 * Hands Glide a new ArtistModelLoader for each build call. The loader keeps no fields, so teardown
 * has nothing to release.
 */
package app.glide

import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import app.music.model.Artist
import java.io.InputStream

class ArtistModelLoaderFactory : ModelLoaderFactory<Artist, InputStream> {
    override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<Artist, InputStream> {
        return ArtistModelLoader()
    }

    override fun teardown() {

    }
}
