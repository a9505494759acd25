/*
 * Tells Glide how to load a Song's cover by pairing SongCacheKey with SongCoverFetcher for each
 * request, ignoring size and options; every Song is accepted.
 */
package app.glide

import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoader.LoadData
import app.music.model.Song
import java.io.InputStream

class SongCoverModelLoader: ModelLoader<Song, InputStream> {
    override fun buildLoadData(
        model: Song,
        width: Int,
        height: Int,
        options: Options
    ): LoadData<InputStream> {
        return LoadData(SongCacheKey(model), SongCoverFetcher(model))
    }

    override fun handles(model: Song) = true


}
