package app.glide

import app.ui.adapter.ViewHolderAdapter
import app.music.model.Song

fun getSongsFromAdapter(adapter: ViewHolderAdapter): List<Song> {
    // Entries whose data is not a Song are dropped, and order is kept.
    return adapter.items.filter { it.data is Song }.map { it.data as Song }
}
