/*
 * Hosts the main screen. Each intent given to handleIntent makes sure the tab fragment fills the
 * content area, requests storage permission, and opens viewed or shared http links in a separate
 * container screen. Back presses are resolved in order by the drawer, then the content fragment if
 * it handles back, then an exit window. onCreate publishes the running instance in a static field
 * that onDestroy clears, shows a splash ad overlay and starts clipboard watching.
 */
package com.pelbelia.musicplayer

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import app.ads.AdOverlayManager
import app.ui.base.BackPressHandler
import app.utils.ActivityUtils
import app.ViewIds
import app.local.ClipboardHelper
import app.local.ExitWindow
import app.local.RatePrompt
import app.music.model.AppConfig
import app.glide.requestStoragePermission
import app.ui.main.MainTabFragment
import app.ui.main.OnlineWebFragment
import com.google.base.InitProvider
import com.pelbelia.musicplayer.activity.BaseMusicActivity
import com.pelbelia.musicplayer.activity.MusicContainerActivity

class MainActivity : BaseMusicActivity() {
    companion object {

        /**
         * Set in onCreate and cleared in onDestroy; null while no main activity is alive.
         */
        private var instance: MainActivity? = null

        fun currentInstance(): MainActivity? {
            return instance
        }
    }

    override fun getLayoutResId() = R.layout.activity_main

    override fun handleIntent(intent: Intent) {
        // The fragment is replaced only when it is not already a MainTabFragment, so repeated
        // intents keep the existing tabs.
        if (supportFragmentManager.findFragmentById(R.id.content) !is MainTabFragment) {
            val trans = supportFragmentManager.beginTransaction()
            trans.replace(R.id.content, MainTabFragment())
            trans.commit()
        }
        requestStoragePermission {
            Toast.makeText(InitProvider.appContext, R.string.sd_permission_needed, Toast.LENGTH_LONG)
                .show()
        }
        handleIntentAction(intent)
    }

    /**
     * ACTION_VIEW takes the link from the intent data and ACTION_SEND from the shared text; either
     * one opens only values that start with http, which includes https. VIEW or SEND with anything
     * else does nothing.
     */
    fun handleIntentAction(data: Intent) {
        if (data.action == Intent.ACTION_VIEW) {
            val url = data.data?.toString()
            if (url?.startsWith("http") == true) {
                MusicContainerActivity.start(this, OnlineWebFragment().withUrl(url), 1)
                // Replaces the stored intent with an empty one, so a later read of getIntent no
                // longer carries the link.
                setIntent(Intent())
            }
        } else if (data.action == Intent.ACTION_SEND) {
            val url = data.getStringExtra(Intent.EXTRA_TEXT)
            if (url != null && url.startsWith("http")) {
                MusicContainerActivity.start(this, OnlineWebFragment().withUrl(url), 1)
                setIntent(Intent())
            }
        } else {
            // Only other actions reach the rate check.
            RatePrompt.shouldPromptRate(this)
        }
    }

    /**
     * Opens or closes the start-side drawer depending on its current state.
     */
    fun toggleDrawer() {
        with(findViewById<DrawerLayout>(ViewIds.drawer)) {
            if (isDrawerOpen(GravityCompat.START)) {
                closeDrawer(GravityCompat.START)
            } else {
                openDrawer(GravityCompat.START)
            }
        }
    }

    private lateinit var exitWindow: ExitWindow
    /**
     * Each press does exactly one thing: closes the drawer, lets the fragment consume it, or
     * toggles the exit window. super.onBackPressed is never called here.
     */
    override fun onBackPressed() {
        with(findViewById<DrawerLayout>(ViewIds.drawer)) {
            if (isDrawerOpen(GravityCompat.START)) {
                closeDrawer(GravityCompat.START)
                return
            }
        }
        val backHandler = supportFragmentManager.findFragmentById(R.id.content)
        if (backHandler is BackPressHandler && backHandler.onBackPressed()) {
            return
        }
        exitWindow.toggle()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        instance = this
        AdOverlayManager.setBackground(R.drawable.splash).setAdmobId(AppConfig.splashAdId)
            .show(this)
        ClipboardHelper.startWatching()
        // exitWindow is lateinit and must be set here before any back press reaches onBackPressed.
        exitWindow = ExitWindow(this)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Runs on every focus change, so the bars are hidden again whenever the window regains
        // focus.
        ActivityUtils.setNavigationBarVisible(this, false)
        ActivityUtils.setStatusBarVisible(this, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        instance = null
    }
}
