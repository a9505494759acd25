/*
 * Sets up app-wide services when the process starts: the local observer, receivers, playback,
 * feedback, a start counter and version migration.
 */
package com.pelbelia.musicplayer

import androidx.multidex.MultiDexApplication
import feedback.core.ui.FeedbackApi
import app.local.LocalConfig
import app.local.LocalSyncManager
import app.local.AppVersionMigrator
import app.local.ScreenManager
import app.glide.hasStoragePermission
import app.playback.PlaybackController
import com.pelbelia.musicplayer.player.PlaybackReceiver

class MusicPlayerApplication : MultiDexApplication() {
    override fun onCreate() {
        super.onCreate()
        // The local observer is registered only if storage permission is already granted at
        // process start.
        if (hasStoragePermission()) {
            LocalSyncManager.registerObserver()
        }
        PlaybackReceiver.registerReceivers()
        PlaybackController.setup()
        ScreenManager.registerScreenReceiver()
        FeedbackApi.initFeedback(this, "YOUR_APP_ID", "YOUR_APP_SECRET")
        FeedbackApi.setBackIcon(com.pelbelia.musicplayer.R.drawable.ic_back)
        // Counts process starts, not activity launches.
        LocalConfig.appStartCount = LocalConfig.appStartCount + 1
        AppVersionMigrator.upgradeIfNeeded()
    }
}
