package com.pelbelia.musicplayer.activity

/**
 * Host that createIntent picks for type 1; it adds no behaviour.
 */
class MusicPortraitContainerActivity : MusicContainerActivity() {
}
