/*
 * Glide factory that builds a new SongCoverModelLoader on each build call, so Song models load as
 * cover InputStreams; teardown does nothing.
 */
package app.music.core.glide

import app.glide.SongCoverModelLoader
import app.music.model.Song
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import java.io.InputStream

class SongModelLoaderFactory : ModelLoaderFactory<Song, InputStream> {
    override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<Song, InputStream> {
        return SongCoverModelLoader()
    }

    override fun teardown() {
    }
}
