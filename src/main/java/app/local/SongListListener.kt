/*
 * Callback that receives each full song list and derives its own output from it.
 */
package app.local

import app.music.model.Song

interface SongListListener<T> {
    fun emit(songs: List<Song>)
}
