package com.pelbelia.musicplayer.activity

/**
 * Host that createIntent picks for type 2; it adds no behaviour.
 */
class MusicLandscapeContainerActivity : MusicContainerActivity() {
}
