package app.glide

import app.music.model.Song

object CoverArtUtils {
    /**
     * The Glide model of a song's cover: the song itself, which SongCoverModelLoader turns into its
     * cover URL's image or the file's embedded picture.
     */
    fun getCover(song: Song?): Any? = song
}
