/*
 * Builds Glide request options for rounded covers, and finds a cover image for a list of songs.
 * The fetchers call loadSongCover with their songs. It walks the list in order and hands the first
 * cover it can read to the Glide callback as a byte stream. If none works, it reports a single
 * failure.
 */
package app.glide

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import com.bumptech.glide.Glide
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.google.base.InitProvider
import app.music.model.Song
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.InputStream

/**
 * CenterCrop runs first, so the corners are rounded on the already cropped, view-sized bitmap.
 */
fun roundedCoverOptions(cornerRadius: Int): RequestOptions {
    return RequestOptions()
        .transform(CenterCrop(),
            RoundedCorners(cornerRadius))
}

/**
 * An empty list, or songs with no coverUrl and a type other than 0, skip straight to onLoadFailed.
 * Exactly one callback method is called per invocation.
 */
fun loadSongCover(songs: List<Song>, callback: DataFetcher.DataCallback<in InputStream>) {
    songs.forEach { song ->
        if (!song.coverUrl.isNullOrEmpty()) {
            try {
                // submit().get() blocks until the image is decoded, so this must run off the main
                // thread, as Glide's fetcher loadData calls do; any load error is caught below and
                // the next song is tried.
                val bitmap = Glide.with(InitProvider.appContext)
                    .asBitmap()
                    .load(song.coverUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .submit().get()
                val os = ByteArrayOutputStream()
                // Re-encodes the decoded bitmap as PNG, which is lossless, so the quality value
                // 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, os)
                callback.onDataReady(ByteArrayInputStream(os.toByteArray()))
                return
            } catch (e: Exception) {
                // try the next song
            }
        } else {
            // Songs of type 0 without a coverUrl are read for an embedded picture from their
            // addressUrl.
            if (song.type == 0) {
                val mmr = MediaMetadataRetriever()
                try {
                    mmr.setDataSource(song.addressUrl)
                    val data = mmr.embeddedPicture
                    // If the file has no embedded picture, data is null and ByteArrayInputStream
                    // throws, which the catch turns into trying the next song.
                    callback.onDataReady(ByteArrayInputStream(data))
                    return
                } catch (e: Exception) {
                    // try the next song
                } finally {
                    // Runs on every path, including the early return, so each retriever is
                    // released.
                    mmr.release()
                }
            }
        }
    }
    callback.onLoadFailed(Exception("load songs cover failed"))

}
