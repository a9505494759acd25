/*
 * Forwards straight to MainActivity and finishes, so the splash screen leaves no back-stack entry.
 */
package com.pelbelia.musicplayer

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.utils.ActivityUtils

class SplashActivity : AppCompatActivity() {
    override fun onCreate(state: Bundle?) {
        super.onCreate(state)
        ActivityUtils.startActivitySafely(this, Intent(this, MainActivity::class.java))
        finish()
    }
}
