package com.pelbelia.musicplayer.activity

import android.content.Context
import android.content.Intent
import android.view.MenuItem
import androidx.fragment.app.Fragment
import app.utils.ActivityUtils
import com.google.base.gui.ContainerActivity
import com.pelbelia.musicplayer.R

open class MusicContainerActivity : ContainerActivity() {

    companion object {

        /**
         * Forwards whatever createIntent returns, which is null when context is null.
         */
        fun start(context: Context?, fragment: Fragment, type: Int) {
            val intent = createIntent(context, fragment, type)
            ActivityUtils.startActivitySafely(context, intent)
        }

        /**
         * type picks the host activity: 1 portrait, 2 landscape, and 0 or any other value the
         * plain container. Returns null for a null context.
         */
        fun createIntent(context: Context?, fragment: Fragment, type: Int): Intent? {
            if (context == null) {
                return null
            }
            val cls = when (type) {
                0 -> {
                    MusicContainerActivity::class.java
                }
                1 -> {
                    MusicPortraitContainerActivity::class.java
                }
                2 -> {
                    MusicLandscapeContainerActivity::class.java
                }
                else -> MusicContainerActivity::class.java
            }
            val intent = Intent(context, cls)
            // Only the fragment's class name and arguments go into the intent, not the instance
            // passed in.
            intent.putExtra("fragment_name_key", fragment.javaClass.name)
            intent.putExtra("fragment_args_key", fragment.arguments)
            return intent
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_base_music
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Hidden navigation and full-screen mode are reapplied on every focus change, not only at
     * creation.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        ActivityUtils.setNavigationBarVisible(this, false)
        ActivityUtils.setStatusBarVisible(this, false)
    }
}
