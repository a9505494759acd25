/*
 * Tells Glide how to load an Artist. Each request pairs an ArtistCacheKey with an
 * ArtistCoverFetcher, ignoring the requested width, height and options.
 */
package app.glide

import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoader.LoadData
import app.music.model.Artist
import java.io.InputStream

class ArtistModelLoader: ModelLoader<Artist, InputStream> {
    override fun buildLoadData(
        model: Artist,
        width: Int,
        height: Int,
        options: Options
    ): LoadData<InputStream> {
        return LoadData(ArtistCacheKey(model), ArtistCoverFetcher(model))
    }

    /**
     * Every Artist is accepted, so no other loader is tried for this model type.
     */
    override fun handles(model: Artist) = true


}
