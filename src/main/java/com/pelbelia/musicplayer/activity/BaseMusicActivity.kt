package com.pelbelia.musicplayer.activity

import com.google.base.gui.base.BaseActivity
import com.pelbelia.musicplayer.R

/**
 * Base for music screens; every subclass inflates the shared music layout.
 */
abstract class BaseMusicActivity : BaseActivity() {

    override fun getLayoutResId(): Int {
        return R.layout.activity_base_music
    }

}
