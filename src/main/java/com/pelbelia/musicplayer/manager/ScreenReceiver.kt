/*
 * Reacts to screen broadcasts: screen-off calls ScreenManager.wakeScreen, while screen-on and
 * user-present are matched but do nothing.
 */
package com.pelbelia.musicplayer.manager

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import app.local.ScreenManager

class ScreenReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // An intent without an action has nothing to match, so it is dropped.
        val action = intent.action ?: return
        when (action) {
            Intent.ACTION_USER_PRESENT, Intent.ACTION_SCREEN_ON -> {
                // nothing to do when the screen comes back
            }
            Intent.ACTION_SCREEN_OFF -> {
                ScreenManager.wakeScreen()
            }
        }
    }
}
