/*
 * Hands Glide an AlbumModelLoader for each build call. The loader has no fields, so teardown has
 * nothing to release.
 */
package app.glide

import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import app.music.model.Album
import java.io.InputStream

class AlbumModelLoaderFactory : ModelLoaderFactory<Album, InputStream> {
    override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<Album, InputStream> {
        return AlbumModelLoader()
    }

    override fun teardown() {

    }
}
