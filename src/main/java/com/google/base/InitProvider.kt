package com.google.base

import android.annotation.SuppressLint
import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import app.res.DebugConfig
import app.core.base.R
import app.support.ActivityTracker
import app.support.NotificationHelper
import app.utils.ResourceUtils
import app.utils.WebViewUtils
import com.google.firebase.messaging.FirebaseMessaging
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import d.h.c.c.l.i_2
import d.h.g.a0.k_2
import d.h.g.a0.q

/**
 * Android creates this provider at process start, before Application.onCreate, so this setup runs
 * without app code calling it. Every data operation is a no-op.
 */
class InitProvider : ContentProvider() {
  companion object {
    @SuppressLint("StaticFieldLeak")
    lateinit var context: Application

    private fun logFirebaseResult(task: i_2) {
      DebugConfig.log(if (task.n()) "firebase success" else "firebase failed")
    }
  }

  override fun onCreate(): Boolean {
    // Must come first because later steps use the companion context. A null context makes the cast
    // throw.
    Companion.context = context?.applicationContext as Application
    val rc = k_2.f()
    rc.t(q.b_2().e(1).c())
    rc.a()
    rc.u(R.xml.remote_config_defaults)
    rc.c().b { task -> logFirebaseResult(task) }

    FirebaseMessaging.f().u("all")

    // A missing um_id entry gives an empty id instead of null.
    val umId = ResourceUtils.getMetaData().getString("um_id", "")
    // preInit must come before init, with the same id and package name.
    UMConfigure.preInit(context, umId, context?.packageName)
    UMConfigure.init(this.context, umId, context?.packageName,
      UMConfigure.DEVICE_TYPE_PHONE, null)
    MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
    UMConfigure.setLogEnabled(DebugConfig.isDebug)
    Companion.context.registerActivityLifecycleCallbacks(ActivityTracker.INSTANCE)
    NotificationHelper.createNotificationChannels()
    WebViewUtils.initWebView(context!!)
    // Returning true reports that the provider loaded.
    return true
  }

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
