/*
 * Tells Glide how to load an Album. Each request pairs an AlbumCacheKey with an AlbumCoverFetcher,
 * and the requested size and options are ignored.
 */
package app.glide

import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoader.LoadData
import app.music.model.Album
import java.io.InputStream

class AlbumModelLoader: ModelLoader<Album, InputStream> {
    override fun buildLoadData(
        model: Album,
        width: Int,
        height: Int,
        options: Options
    ): LoadData<InputStream> {
        return LoadData(AlbumCacheKey(model), AlbumCoverFetcher(model))
    }

    /**
     * Every Album is accepted, so no other loader gets a chance at this model type.
     */
    override fun handles(model: Album) = true


}
