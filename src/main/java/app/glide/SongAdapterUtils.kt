package app.glide

import app.ui.adapter.ViewHolderItem
import app.ui.adapter.ViewHolderAdapter
import app.music.model.Song

fun getSongsFromAdapter(adapter: ViewHolderAdapter): List<Song> {
    // The cast of items is unchecked; entries whose data is not a Song are dropped, and order is
    // kept.
    return (adapter.items as MutableList<ViewHolderItem>
    ).filter { it.data is Song }.map { it.data as Song }
}
