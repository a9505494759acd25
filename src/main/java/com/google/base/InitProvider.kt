/*
 * Does app-wide startup work from a content provider's onCreate, which Android runs on the main
 * thread before Application.onCreate. The provider serves no data: every query and change method
 * returns null or 0. It publishes the application context through the companion appContext, then
 * sets up Remote Config, topic messaging, Umeng analytics, activity tracking, notification
 * channels and WebView.
 */
package com.google.base

import android.annotation.SuppressLint
import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import app.res.DebugConfig
import com.pelbelia.musicplayer.R
import app.support.ActivityTracker
import app.support.NotificationHelper
import app.utils.ResourceUtils
import app.utils.WebViewUtils
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure

class InitProvider : ContentProvider() {
  companion object {
    @SuppressLint("StaticFieldLeak")
    lateinit var appContext: Application

    private fun logFirebaseResult(task: Task<*>) {
      DebugConfig.log(if (task.isSuccessful) "firebase success" else "firebase failed")
    }
  }

  override fun onCreate(): Boolean {
    // Reading the lateinit appContext before this assignment throws
    // UninitializedPropertyAccessException.
    appContext = context?.applicationContext as Application
    val rc = FirebaseRemoteConfig.getInstance()
    // With a one-second minimum fetch interval, fetchAndActivate below is effectively never
    // throttled by cached values. activate applies any values fetched in an earlier run.
    rc.setConfigSettingsAsync(FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(1).build())
    rc.activate()
    rc.setDefaultsAsync(R.xml.remote_config_defaults)
    // The completion callback only logs whether the fetch succeeded.
    rc.fetchAndActivate().addOnCompleteListener { task -> logFirebaseResult(task) }

    FirebaseMessaging.getInstance().subscribeToTopic("all")

    // The Umeng app key comes from the um_id meta-data entry. preInit and init both use the
    // package name as the channel, and init passes no push secret.
    val umId = ResourceUtils.getMetaData().getString("um_id", "")
    UMConfigure.preInit(context, umId, context?.packageName)
    UMConfigure.init(this.context, umId, context?.packageName,
      UMConfigure.DEVICE_TYPE_PHONE, null)
    MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
    UMConfigure.setLogEnabled(DebugConfig.isDebug)
    appContext.registerActivityLifecycleCallbacks(ActivityTracker)
    NotificationHelper.createNotificationChannels()
    WebViewUtils.initWebView(context!!)
    return true
  }

  /**
   * Any client that resolves this provider gets a null cursor, type or URI, or zero affected rows.
   */
  override fun query(
      uri: Uri,
      projection: Array<String>?,
      selection: String?,
      selectionArgs: Array<String>?,
      sortOrder: String?
  ): Cursor? {
    return null
  }

  override fun getType(uri: Uri): String? {
    return null
  }

  override fun insert(uri: Uri, values: ContentValues?): Uri? {
    return null
  }

  override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
    return 0
  }

  override fun update(
      uri: Uri,
      values: ContentValues?,
      selection: String?,
      selectionArgs: Array<String>?
  ): Int {
    return 0
  }
}
