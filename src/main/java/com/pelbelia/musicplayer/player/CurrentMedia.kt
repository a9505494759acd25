/*
 * Holds a media address with mutable progress, duration and bitrate, all defaulting to zero.
 */
package com.pelbelia.musicplayer.player

import androidx.annotation.Keep

@Keep
data class CurrentMedia(
    val address: String,
    var progress: Long = 0,
    var duration: Long = 0,
    var bitrate: Int = 0
)
