package app.glide

import app.ui.adapter.AdapterItem
import app.ui.adapter.MultiItemAdapter
import app.music.model.Song

fun getSongsFromAdapter(adapter: MultiItemAdapter): List<Song> {
    // The cast of items is unchecked; entries whose data is not a Song are dropped, and order is
    // kept.
    return (adapter.items as MutableList<AdapterItem>
    ).filter { it.data is Song }.map { it.data as Song }
}
