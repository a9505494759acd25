/*
 * Base for activities that host one fragment in R.id.container. It inflates the layout from
 * getLayoutResId and passes both the launch intent and later new intents to handleIntent. Window
 * focus changes and back presses are forwarded to the container fragment when it implements
 * FocusAwareFragment or BackPressHandler.
 */
package com.google.base.gui.base

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.pelbelia.musicplayer.R
import app.ui.base.BackPressHandler
import app.shared.core.ui.base.FocusAwareFragment

abstract class BaseActivity : AppCompatActivity() {

    abstract fun handleIntent(intent: Intent)

    open fun getLayoutResId(): Int = R.layout.activity_base

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutResId())
        handleIntent(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        val fragment = supportFragmentManager.findFragmentById(R.id.container)
        if (fragment is FocusAwareFragment) {
            fragment.onWindowFocusChanged(hasFocus)
        }
    }

    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(R.id.container)
        // When the fragment's onBackPressed returns true the press is consumed; otherwise default
        // back handling runs.
        if (fragment is BackPressHandler && fragment.onBackPressed()) {
            return
        }
        super.onBackPressed()
    }
}
