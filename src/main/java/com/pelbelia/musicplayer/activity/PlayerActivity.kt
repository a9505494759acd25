package com.pelbelia.musicplayer.activity

import android.content.Intent
import android.os.Bundle
import app.local.startMainActivity
import app.ui.main.FullPlayerFragment
import com.google.base.gui.base.BaseActivity
import com.pelbelia.musicplayer.MainActivity
import com.pelbelia.musicplayer.R

class PlayerActivity : BaseActivity() {
    override fun handleIntent(intent: Intent) {
        // A repeated intent keeps the player fragment already shown instead of replacing it.
        if (supportFragmentManager.findFragmentById(R.id.content) !is FullPlayerFragment) {
            supportFragmentManager.beginTransaction().apply {
                replace(R.id.content, FullPlayerFragment())
                commit()
            }
        }
    }

    override fun finish() {
        super.finish()
        // Called after super.finish() so the slide-down exit animation is used.
        overridePendingTransition(R.anim.anim_keep, R.anim.slide_out_bottom)
        // Opens the main screen when no instance of it exists.
        if (MainActivity.currentInstance() == null){
            startMainActivity(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the slide-up entry animation applies.
        overridePendingTransition(R.anim.slide_in_bottom, R.anim.anim_keep)
        super.onCreate(savedInstanceState)
    }
}
