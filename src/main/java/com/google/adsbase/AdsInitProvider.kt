/*
 * Runs app-wide startup work when the process creates its content providers, using a
 * ContentProvider only as a startup hook. A provider declared in the manifest is created before
 * Application.onCreate. onCreate stores the Application in a static field, registers
 * ActivityTracker for activity lifecycle callbacks, initializes the Mobile Ads SDK, then calls
 * register on ExitViewInstaller and CrashHandler, in that order. The data methods do nothing:
 * query, getType and insert return null, and delete and update report zero rows.
 */
package com.google.adsbase

import android.annotation.SuppressLint
import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri

import ads.activity.ActivityTracker
import ads.crash.CrashHandler
import ads.crash.ExitViewInstaller

import com.google.android.gms.ads.MobileAds

class AdsInitProvider : ContentProvider() {
    companion object {
        /**
         * Holds the application context rather than an activity, so the static reference lasts as
         * long as the process.
         */
        @SuppressLint("StaticFieldLeak")
        lateinit var application: Application
    }

    override fun onCreate(): Boolean {
        // Reading the lateinit application before this assignment throws, so it is set before
        // anything else runs.
        AdsInitProvider.application = this.context?.applicationContext as Application
        AdsInitProvider.application.registerActivityLifecycleCallbacks(ActivityTracker)
        MobileAds.initialize(this.context!!)
        ExitViewInstaller.register()
        CrashHandler.register()
        return true
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?,
    ): Cursor? {
        return null
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?,
    ): Int {
        return 0
    }
}
