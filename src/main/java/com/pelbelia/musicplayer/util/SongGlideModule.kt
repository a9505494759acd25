/*
 * Registers app-wide Glide components so Song, Playlist, Album and Artist objects can be passed
 * straight to Glide as image models. Each type gets a loader factory that turns it into an
 * InputStream, and append places these after any loaders already registered for the same types.
 */
package com.pelbelia.musicplayer.util

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule
import com.pelbelia.musicplayer.data.Playlist
import app.music.model.Album
import app.music.model.Artist
import app.music.model.Song
import app.glide.AlbumModelLoaderFactory
import app.glide.ArtistModelLoaderFactory
import app.glide.PlaylistModelLoaderFactory
import app.music.core.glide.SongModelLoaderFactory
import java.io.InputStream

@GlideModule
class SongGlideModule : AppGlideModule() {

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        registry.append(Song::class.java, InputStream::class.java, SongModelLoaderFactory())
        registry.append(Playlist::class.java, InputStream::class.java, PlaylistModelLoaderFactory())
        registry.append(Album::class.java, InputStream::class.java, AlbumModelLoaderFactory())
        registry.append(Artist::class.java, InputStream::class.java, ArtistModelLoaderFactory())
    }
}
