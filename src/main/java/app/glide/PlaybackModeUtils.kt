/*
 * Steps the playback mode 0 to 1 to 2 and back to 0, and picks each mode's icon. Any unknown
 * value, such as 7, acts as mode 0.
 */
package app.glide

import com.pelbelia.musicplayer.R

// Playback modes: 0 = cycle, 1 = single, 2 = shuffle
fun nextPlaybackMode(playbackMode: Int): Int {
    return when (playbackMode) {
        0 -> 1
        1 -> 2
        2 -> 0
        else -> 0
    }
}

fun playbackModeIcon(playbackMode: Int): Int {
    return when (playbackMode) {
        0 -> R.drawable.ic_mode_cycle
        1 -> R.drawable.ic_mode_single
        2 -> R.drawable.ic_mode_shuffle
        else -> R.drawable.ic_mode_cycle
    }
}
