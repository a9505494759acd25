package com.pelbelia.musicplayer

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * Starts the app as the launcher does: the manifest's LAUNCHER activity, then each activity it
 * starts, until one stays; returns that one.
 */
fun launchApp(): ActivityController<out Activity> {
    val app = ApplicationProvider.getApplicationContext<Application>()
    val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    var controller = start(launch)
    while (controller.get().isFinishing) {
        val next = shadowOf(app).nextStartedActivity ?: break
        // As on a device, the finishing activity pauses before the next one is created.
        controller.pause()
        controller = start(next).also { controller.stop().destroy() }
    }
    shadowOf(Looper.getMainLooper()).idle()
    return controller
}

/** Runs the main looper until [done] holds (the database, downloads and the player answer on their own threads). */
fun idleUntil(what: String = "", done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        check(System.currentTimeMillis() < end) { "timed out $what" }
        Thread.sleep(20)
    }
}

/** Starts the activity the app asked for last, as the system would. */
fun openStarted(): ActivityController<out Activity> =
    start(shadowOf(ApplicationProvider.getApplicationContext<Application>()).nextStartedActivity!!)

/** Starts the activity that [intent] names, as the system would. */
fun start(intent: Intent): ActivityController<out Activity> {
    val activity = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
    return Robolectric.buildActivity(activity, intent).setup()
}
