/*
 * Runs each start intent on one background HandlerThread created in onCreate, so onHandleIntent
 * runs off the main thread, one intent at a time, in arrival order. Handling an intent never stops
 * the service. Subclasses can post, delay or cancel runnables on the same queue. onDestroy quits
 * the looper, which ends the thread and drops any work still queued.
 */
package com.google.base.download

import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message

abstract class KeepableIntentService(name: String) : Service() {
  private val workerName: String
  @Volatile lateinit var mServiceHandler: ServiceHandler
  @Volatile private lateinit var mServiceLooper: Looper
  private var redeliver = false

  /**
   * schedule, cancel and postEvent need onCreate to have run first; before that, the lateinit
   * handler throws.
   */
  fun cancel(runnable: Runnable) {
    mServiceHandler.removeCallbacks(runnable)
  }

  fun schedule(delay: Long, runnable: Runnable) {
    mServiceHandler.postDelayed(runnable, delay)
  }

  fun postEvent(delay: Long = 0, runnable: () -> Unit) {
    mServiceHandler.postDelayed(runnable, delay)
  }

  init {
    workerName = name
  }

  override fun onCreate() {
    super.onCreate()
    val thread = HandlerThread("IntentService[$workerName]")
    thread.start()
    mServiceLooper = thread.looper
    mServiceHandler = ServiceHandler(mServiceLooper)
  }

  override fun onDestroy() {
    mServiceLooper.quit()
  }

  override fun onStart(intent: Intent?, startId: Int) {
    val msg = mServiceHandler.obtainMessage()
    msg.arg1 = startId
    msg.obj = intent
    mServiceHandler.sendMessage(msg)
  }

  override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
    onStart(intent, startId)
    // Unless redeliver is set, the system will not restart the service with this intent if the
    // process is killed.
    return if (redeliver) Service.START_REDELIVER_INTENT else Service.START_NOT_STICKY
  }

  protected abstract fun onHandleIntent(intent: Intent?)
  inner class ServiceHandler (looper: Looper) : Handler(looper) {
    override fun handleMessage(msg: Message) {
      onHandleIntent(msg.obj as Intent?)
    }
  }
}
