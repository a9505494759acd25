/*
 * Runs downloads through OkDownload inside an intent service and mirrors their state into a table
 * of download records and into notifications. The companion builds action intents and starts the
 * service, in the foreground when no activity is showing; onHandleIntent turns each action into
 * OkDownload calls and record updates. One listener, built in onCreate and attached through the
 * shared UnifiedListenerManager, defers each callback into postEvent, where it writes the record
 * status, retries errors and calls updateNotification. updateNotification keeps one task's
 * notification as the foreground one, uses id Int.MAX_VALUE at startup, and schedules stopRunnable
 * once nothing is ongoing.
 */
package com.google.base.download

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.IBinder
import android.provider.Settings
import android.util.SparseArray
import androidx.core.app.NotificationCompat
import com.pelbelia.musicplayer.R
import app.download.DownloadConfig
import com.google.base.download.data.DownloadDatabase
import app.download.dao.DownloadRecordDao
import com.liulishuo.okdownload.kotlin.listener.createListener4WithSpeed
import app.support.ActivityTracker
import app.support.AnalyticsEvents
import app.utils.LogUtils
import app.utils.ResourceUtils
import com.google.base.InitProvider
import com.google.base.download.data.DownloadRecord
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.OkDownload
import com.liulishuo.okdownload.SpeedCalculator
import com.liulishuo.okdownload.StatusUtil
import com.liulishuo.okdownload.UnifiedListenerManager
import com.liulishuo.okdownload.core.Util
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.dispatcher.DownloadDispatcher
import com.liulishuo.okdownload.core.listener.DownloadListener4WithSpeed
import java.io.File

internal class DownloadService : KeepableIntentService("Download") {
    /**
     * One notification's state. id is a task id, or Int.MAX_VALUE for the startup placeholder, and
     * ongoing selects the progress path or the ended path in updateNotification. The progress bar
     * is drawn from total and offset only when total is above zero, and the var fields let
     * onTaskEndWithSpeed set text and progress per end cause after construction.
     */
    private data class NotifyInfo(
        val id: Int,
        val ongoing: Boolean,
        var title: String?,
        var image: String?,
        var content: String,
        var total: Long,
        var offset: Long,
        var indeterminate: Boolean
    )

    private val notificationManager: NotificationManager = InitProvider.appContext.getSystemService(NOTIFICATION_SERVICE) as NotificationManager
    /**
     * Every notification is built from this one builder, so buildNotification must set each
     * varying field (progress, sound, channel, content intent) on every call, or values from the
     * previous task would carry into the next.
     */
    private val builder: NotificationCompat.Builder = NotificationCompat.Builder(InitProvider.appContext, NOTIFICATION_CHANNEL_ID)
        .setDefaults(Notification.DEFAULT_LIGHTS)
        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
        .setSmallIcon(R.drawable.ic_file_download_black_24dp)
        .setShowWhen(true)

    /**
     * Tap target for every notification except completion ones, which get their own intent in
     * buildNotification.
     */
    private val contentIntent: PendingIntent = PendingIntent.getActivity(
        InitProvider.appContext, 0,
        Intent(Intent.ACTION_VIEW, Uri.parse(DOWNLOADS_LINK)), PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    )

    /**
     * One listener for all tasks; set in onCreate and detached from taskManager in onDestroy.
     */
    private lateinit var listener: DownloadListener4WithSpeed

    /**
     * Scheduled once nothing is ongoing and cancelled at the start of each handled intent, so a
     * new command keeps the service alive.
     */
    private val stopRunnable = Runnable { stopSelf() }

    /**
     * True until the first onStartCommand, which is the one that posts the delayed placeholder
     * release.
     */
    private var startupPending = true

    /**
     * Ongoing notifications keyed by task id. An entry is put on each progress update and removed
     * when the task ends. When the foreground task ends, valueAt(0) takes over, which is the
     * smallest remaining id because SparseArray keeps keys sorted.
     */
    private val notifyInfos = SparseArray<NotifyInfo>()
    /**
     * 0 means no foreground notification (none yet, or the last task ended). Int.MAX_VALUE means
     * the placeholder holds it. Any other value is the task id shown in the foreground.
     */
    private var foregroundId = 0

    /**
     * Set in onCreate; every action and every listener callback uses it.
     */
    private lateinit var downloadRecordDao: DownloadRecordDao

    /**
     * Handles one command per intent. stopRunnable is cancelled first so that a shutdown scheduled
     * during an earlier idle period cannot stop the service while this command starts or changes
     * downloads.
     */
    override fun onHandleIntent(intent: Intent?) {
        if (intent == null) return
        cancel(stopRunnable)
        when (intent.action) {
            ACTION_DELETE -> {
                val url = intent.getStringExtra(EXTRA_URL) ?: ""
                val parentPath = intent.getStringExtra(EXTRA_PATH) ?: ""
                val name = intent.getStringExtra(EXTRA_NAME) ?: ""
                // Rebuilt from the same url, path and name as the started task, so that task.id
                // matches it for the status check, the cancel, the breakpoint removal and the
                // notification id.
                val task = DownloadTask.Builder(url, parentPath, name).build()
                // A pending or running task is cancelled first; then its record, breakpoint and
                // file are removed.
                when (StatusUtil.getStatus(task)) {
                    StatusUtil.Status.PENDING, StatusUtil.Status.RUNNING -> {
                        OkDownload.with().downloadDispatcher().cancel(task)
                    }
                    else -> {
                    }
                }
                // Without its breakpoint, a later start of the same file begins from zero instead
                // of resuming.
                OkDownload.with().breakpointStore().remove(task.id)
                notificationManager.cancel(task.id)
                downloadRecordDao.deleteRecord(url, parentPath, name)
                // File.delete returns false rather than throwing when the file does not exist, so
                // deleting a download that never wrote a file still finishes.
                File(File(parentPath), name).delete()
            }
            ACTION_PAUSE -> {
                val url = intent.getStringExtra(EXTRA_URL) ?: ""
                val parentPath = intent.getStringExtra(EXTRA_PATH) ?: ""
                val name = intent.getStringExtra(EXTRA_NAME)
                val task = DownloadTask.Builder(url, parentPath, name).build()
                // The cancelled task ends with EndCause.CANCELED, so onTaskEndWithSpeed writes
                // status 1 and shows the canceled notification; the record and partial file stay.
                OkDownload.with().downloadDispatcher().cancel(task)
            }
            ACTION_PAUSE_ALL -> {
                // Each task then ends as CANCELED through the listener, which writes status 1 for
                // each record.
                OkDownload.with().downloadDispatcher().cancelAll()
            }
            ACTION_START_ALL -> {
                // In this class status 0 is written only on COMPLETED, so this restarts every
                // record left paused (1), failed (2) or started (3).
                val records = downloadRecordDao.getAll().filter {
                    it.status != 0
                }
                records.forEach {
                    startTask(
                        url = it.url,
                        parentPath = it.parentPath,
                        name = it.name,
                        title = it.title,
                        image = it.image
                    )
                }
            }
            ACTION_START -> {
                val url = intent.getStringExtra(EXTRA_URL) ?: ""
                val parentPath = intent.getStringExtra(EXTRA_PATH) ?: ""
                val name = intent.getStringExtra(EXTRA_NAME) ?: ""
                // A missing title extra becomes an empty string. Because that is not null, the
                // notification shows an empty title instead of falling back to the file name.
                val title = intent.getStringExtra(EXTRA_TITLE) ?: ""
                val image = intent.getStringExtra(EXTRA_IMAGE)
                startTask(url, parentPath, name, title, image)
            }
            else -> {
            }
        }
    }

    /**
     * Builds the listener and registers this instance for isRunning. It then opens the record DAO
     * and applies DownloadConfig's parallel-task limit and large icon.
     */
    override fun onCreate() {
        super.onCreate()
        listener = createListener4WithSpeed(
            onTaskStart = { task ->
                log("onTaskStart")
                val retryCount = task.getTag(TASK_EXTRA_RETRY_COUNT) as? Int ?: 0
                if (retryCount <= 0) {
                    postEvent {
                        // Breakpoint info may not exist yet at task start; the start notification
                        // is then skipped.
                        val info = task.info ?: return@postEvent
                        val title = task.getTag(TASK_EXTRA_TITLE)?.toString() ?: info.filename
                        val id = task.id
                        val image = task.getTag(TASK_EXTRA_IMAGE_URL)?.toString()
                        val content = getString(R.string.download_start_message)
                        // Indeterminate bar, with total 1 and offset 0, until onInfoReadyWithSpeed
                        // reports the real length.
                        val notifyInfo = NotifyInfo(
                            id = id, ongoing = true, title = title, image = image,
                            content = content, total = 1, offset = 0, indeterminate = true
                        )
                        updateNotification(notifyInfo)
                        AnalyticsEvents.logDownloadEvent("start", title)
                    }
                }
            },
            onInfoReadyWithSpeed = { task: DownloadTask, info: BreakpointInfo, _, _ ->
                log("onInfoReadyWithSpeed")
                postEvent {
                    // No bytes have been timed yet, so the speed part is fixed at 0 B/s.
                    val progress = progressText(info.totalLength, info.totalOffset, "0 B/s")
                    val title = task.getTag(TASK_EXTRA_TITLE)?.toString() ?: info.filename
                    val image = task.getTag(TASK_EXTRA_IMAGE_URL)?.toString()
                    val id = task.id
                    val notifyInfo = NotifyInfo(
                        id = id, ongoing = true, title = title, image = image,
                        content = progress, total = info.totalLength, offset = info.totalOffset, indeterminate = false
                    )
                    updateNotification(notifyInfo)
                }
            },
            onProgressWithSpeed = { task: DownloadTask, _, taskSpeed: SpeedCalculator ->
                log("onProgressWithSpeed||${task.id}")
                task.addTag(TASK_EXTRA_RETRY_COUNT, 0)
                postEvent {
                    val info = task.info ?: return@postEvent
                    val progressText = progressText(info.totalLength, info.totalOffset, taskSpeed.speed())
                    val title = task.getTag(TASK_EXTRA_TITLE)?.toString() ?: info.filename
                    val image = task.getTag(TASK_EXTRA_IMAGE_URL)?.toString()
                    val id = task.id
                    val notifyInfo = NotifyInfo(
                        id = id, ongoing = true, title = title, image = image,
                        content = progressText, total = info.totalLength, offset = info.totalOffset, indeterminate = false
                    )
                    updateNotification(notifyInfo)
                }
            },
            onTaskEndWithSpeed = { task: DownloadTask, cause: EndCause, realCause: Exception?, _ ->
                log("onTaskEndWithSpeed: $cause|$realCause|${task.id}")
                postEvent {
                    // Errors re-enqueue the same task with its counter raised. With a maximum of
                    // 3, counts 0, 1 and 2 each retry, and the fourth error in a row (count 3)
                    // falls through to status 2. The early return skips the record and
                    // notification update, so the bar stays ongoing during a retry.
                    if (cause == EndCause.ERROR) {
                        val retryCount = task.getTag(TASK_EXTRA_RETRY_COUNT) as? Int ?: 0
                        log("retryCount: $retryCount")
                        if (retryCount < DownloadConfig.maxRetryCount()) {
                            task.addTag(TASK_EXTRA_RETRY_COUNT, retryCount + 1)
                            // retry
                            taskManager.enqueueTaskWithUnifiedListener(task, listener)
                            taskManager.attachListener(task, listener)
                            return@postEvent
                        }
                    }
                    // Record status per end cause: 0 for COMPLETED, 1 for CANCELED and 2 for any
                    // other; startTask writes 3. The string is the analytics label.
                    val status = when (cause) {
                        EndCause.COMPLETED -> {
                            downloadRecordDao.updateStatus(
                                0,
                                task.url,
                                task.uri.path!!,
                                task.filename!!
                            )
                            "success"
                        }
                        EndCause.CANCELED -> {
                            downloadRecordDao.updateStatus(
                                1,
                                task.url,
                                task.uri.path!!,
                                task.filename!!
                            )
                            "pause"
                        }
                        else -> {
                            downloadRecordDao.updateStatus(
                                2,
                                task.url,
                                task.uri.path!!,
                                task.filename!!
                            )
                            "error"
                        }
                    }
                    // When info is null the record status is already written, but no end
                    // notification is posted.
                    val info = task.info ?: return@postEvent
                    val title = task.getTag(TASK_EXTRA_TITLE)?.toString() ?: info.filename
                    val image = task.getTag(TASK_EXTRA_IMAGE_URL)?.toString()
                    val id = task.id
                    val notifyInfo = NotifyInfo(
                        id = id, ongoing = false, title = title, image = image,
                        content = "", total = 0, offset = 0, indeterminate = false
                    )
                    when (cause) {
                        EndCause.COMPLETED -> {
                            // buildNotification detects completion by comparing content with this
                            // same string resource, so both must use download_completed_message.
                            notifyInfo.content = ResourceUtils.getString(R.string.download_completed_message)
                            notifyInfo.offset = 0
                            notifyInfo.total = 0
                            notifyInfo.indeterminate = false
                        }
                        EndCause.CANCELED -> {
                            notifyInfo.content = ResourceUtils.getString(R.string.download_canceled_message)
                            // Canceled and failed notifications keep the bar at the last offset;
                            // only completion clears it.
                            notifyInfo.offset = info.totalOffset
                            notifyInfo.total = info.totalLength
                            notifyInfo.indeterminate = false
                        }
                        EndCause.ERROR,
                        EndCause.FILE_BUSY,
                        EndCause.SAME_TASK_BUSY -> {
                            notifyInfo.content = ResourceUtils.getString(R.string.download_error_message)
                            notifyInfo.offset = info.totalOffset
                            notifyInfo.total = info.totalLength
                            notifyInfo.indeterminate = false
                        }
                        EndCause.PRE_ALLOCATE_FAILED -> {
                            notifyInfo.content = ResourceUtils.getString(R.string.download_pre_allocate_failed_message)
                            notifyInfo.offset = info.totalOffset
                            notifyInfo.total = info.totalLength
                            notifyInfo.indeterminate = false
                        }
                    }
                    AnalyticsEvents.logDownloadEvent(status, title, realCause?.toString())
                    updateNotification(notifyInfo)
                }
            }
        )

        // isRunning reads instance under the same class lock.
        synchronized(DownloadService::class.java) {
            instance = this@DownloadService
        }
        downloadRecordDao = DownloadDatabase.getDatabase(InitProvider.appContext).downloadDao
        // A static OkDownload setting, so it applies to every task the dispatcher runs.
        DownloadDispatcher.setMaxParallelRunningCount(DownloadConfig.maxParallelRunningCount())
        builder.setLargeIcon(DownloadConfig.largeIcon())
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops callbacks from reaching this destroyed instance.
        taskManager.detachListener(listener)
        synchronized(DownloadService::class.java) {
            instance = null
        }
        log("onDestroy")
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The first start command does this, and so does each later one started as a foreground
        // service, which must call startForeground too. Others go straight to the superclass.
        if (startupPending || intent?.getBooleanExtra(EXTRA_FOREGROUND, false) == true) {
            // The placeholder foreground notification is posted only when the service was started
            // with startForegroundService (EXTRA_FOREGROUND) or got a null intent; a first plain
            // startService skips it.
            if (intent == null || intent.getBooleanExtra(EXTRA_FOREGROUND, false)) {
                postEvent {
                    val content = getString(R.string.download_start_message)
                    val notifyInfo = NotifyInfo(
                        id = Int.MAX_VALUE, ongoing = true, title = "", image = null,
                        content = content, total = 1, offset = 0, indeterminate = true
                    )
                    updateNotification(notifyInfo)
                }
            }
            // After 5000 ms the placeholder is released. updateNotification with id Int.MAX_VALUE
            // and ongoing false schedules stopRunnable only if no task has taken the foreground by
            // then (foregroundId still Int.MAX_VALUE or 0).
            postEvent(delay = 5000) {
                val content = getString(R.string.download_start_message)
                val notifyInfo = NotifyInfo(
                    id = Int.MAX_VALUE, ongoing = false, title = null, image = null,
                    content = content, total = 0, offset = 0, indeterminate = false
                )
                updateNotification(notifyInfo)
            }
            startupPending = false
        }
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Routes by id and ongoing. The placeholder id only starts the foreground or releases it. An
     * ongoing task is stored and takes the foreground when no other task holds it; otherwise it is
     * posted as a normal notification. An ended task is removed and its final state posted as a
     * dismissible notification.
     */
    private fun updateNotification(notifyInfo: NotifyInfo) {
        if (notifyInfo.id == Int.MAX_VALUE) {
            if (notifyInfo.ongoing) {
                foregroundId = Int.MAX_VALUE
                startForeground(Int.MAX_VALUE, buildNotification(notifyInfo))
            } else {
                if (foregroundId == Int.MAX_VALUE || foregroundId == 0)
                    schedule(3000, stopRunnable)
            }
        } else if (notifyInfo.ongoing) {
            notifyInfos.put(notifyInfo.id, notifyInfo)
            if (foregroundId == Int.MAX_VALUE || foregroundId == 0) {
                foregroundId = notifyInfo.id
                // stopForeground(true) removes the placeholder notification before the task posts
                // its own foreground notification under a different id.
                stopForeground(true)
            }
            if (foregroundId == notifyInfo.id) {
                // Calling startForeground again with the same id updates the notification already
                // shown.
                startForeground(notifyInfo.id, buildNotification(notifyInfo))
            } else {
                notificationManager.notify(notifyInfo.id, buildNotification(notifyInfo))
            }
        } else {
            notifyInfos.remove(notifyInfo.id)
            if (foregroundId == notifyInfo.id) {
                stopForeground(true)
                // stopForeground(true) removed the foreground notification, so the final state is
                // posted again under the same id to stay visible.
                notificationManager.notify(notifyInfo.id, buildNotification(notifyInfo))

                if (notifyInfos.size() > 0) {
                    // Example: tasks 7 and 12 are ongoing and 7 is in front. When 7 ends,
                    // valueAt(0) gives 12 and foregroundId becomes 12. The recursive call then
                    // finds its own id in front and calls startForeground for 12.
                    val latestInfo = notifyInfos.valueAt(0)
                    foregroundId = latestInfo.id
                    updateNotification(latestInfo)
                } else {
                    // No task is left ongoing, so the next one takes the foreground. The service
                    // stops after 3 s unless another intent cancels stopRunnable.
                    foregroundId = 0
                    schedule(3000, stopRunnable)
                }
            } else {
                // Cancelling before notifying replaces the ongoing notification with a new one
                // under the same id.
                notificationManager.cancel(notifyInfo.id)
                notificationManager.notify(notifyInfo.id, buildNotification(notifyInfo))
            }
        }
    }

    /**
     * Sets every varying field on the shared builder before build(), so nothing from the previous
     * notification carries over.
     */
    private fun buildNotification(notifyInfo: NotifyInfo): Notification {
        builder.setOngoing(notifyInfo.ongoing)
            .setAutoCancel(!notifyInfo.ongoing)
            .setContentTitle(notifyInfo.title)
            .setTicker(notifyInfo.title)
            .setContentText(notifyInfo.content)
        if (notifyInfo.total > 0) {
            // Percent in Long arithmetic: offset 2500 of total 10000 gives 25. With total 0 the
            // bar is hidden unless indeterminate is set.
            val progress = (notifyInfo.offset * 100 / notifyInfo.total).toInt()
            builder.setProgress(100, progress, notifyInfo.indeterminate)
        } else {
            builder.setProgress(0, 0, notifyInfo.indeterminate)
        }
        // Completion is recognised by its content text. It switches to the completion channel with
        // the default sound and a tap intent carrying title and image as query parameters. The
        // channel is set on every call because the builder is shared.
        if (ResourceUtils.getString(R.string.download_completed_message) == notifyInfo.content) {
            builder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                .setChannelId(NOTIFICATION_CHANNEL_ID_COMPLETION)
            val uri = Uri.parse("myapp://app.example/detail")
                .buildUpon()
                .appendQueryParameter("TITLE", notifyInfo.title)
                .appendQueryParameter("IMAGE", notifyInfo.image)
                .build()
            val contentIntent = PendingIntent.getActivity(
                this,
                0,
                Intent(Intent.ACTION_VIEW, uri),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            builder.setContentIntent(contentIntent)
        } else {
            builder.setSound(null)
                .setChannelId(NOTIFICATION_CHANNEL_ID)
                .setContentIntent(contentIntent)
        }
        return builder.build()
    }

    /**
     * Offset and total use decimal units via humanReadableBytes, followed by the speed text, such
     * as "1.5 MB/3.0 MB 200 kB/s".
     */
    private fun progressText(total: Long, offset: Long, speed: String): String {
        return "${Util.humanReadableBytes(offset, true)}/${Util.humanReadableBytes(total, true)} $speed"
    }

    /**
     * The task is built to download even when the file is already complete, with progress
     * callbacks no closer than 100 ms. A new record is inserted with status 3 and title, or name
     * when title is null. An existing record is set to 3, and its stored title and image replace
     * the arguments. A null finalTitle makes the notification fall back to info.filename.
     */
    private fun startTask(url: String, parentPath: String, name: String, title: String?, image: String?) {
        val task = DownloadTask.Builder(url, parentPath, name)
            .setPassIfAlreadyCompleted(false)
            .setConnectionCount(DownloadConfig.connectionCount())
            .setMinIntervalMillisCallbackProcess(100)
            .build()

        val record = downloadRecordDao.findRecord(url, parentPath, name)
        val finalTitle: String?
        val finalImage: String?
        if (record == null) {
            downloadRecordDao.insert(
                DownloadRecord(0, url, name, title ?: name, image, parentPath, 3, System.currentTimeMillis())
            )
            finalTitle = title
            finalImage = image
        } else {
            downloadRecordDao.updateStatus(
                3,
                url,
                parentPath,
                name
            )
            finalTitle = record.title
            finalImage = record.image
        }
        // The listener callbacks read these tags for the notification title and image. A null
        // title falls back to info.filename.
        task.addTag(TASK_EXTRA_TITLE, finalTitle)
        task.addTag(TASK_EXTRA_IMAGE_URL, finalImage)

        // A task OkDownload already has pending or running is not enqueued again, so a repeated
        // start only updates the record.
        when (StatusUtil.getStatus(task)) {
            StatusUtil.Status.PENDING, StatusUtil.Status.RUNNING -> {

            }
            else -> taskManager.enqueueTaskWithUnifiedListener(task, listener)
        }
    }

    private fun log(s: String) {
        LogUtils.logError("D_S", s)
    }

    /**
     * Commands arrive only as start intents; binding returns no binder.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    companion object {
        private const val ACTION_START = "DownloadService.action.ACTION_START"
        private const val ACTION_DELETE = "DownloadService.action.ACTION_DELETE"
        private const val ACTION_PAUSE = "DownloadService.action.ACTION_PAUSE"
        private const val ACTION_PAUSE_ALL = "DownloadService.action.ACTION_PAUSE_ALL"
        private const val ACTION_START_ALL = "DownloadService.action.ACTION_START_ALL"
        private const val EXTRA_URL = "URL"
        private const val EXTRA_PATH = "PATH"
        private const val EXTRA_NAME = "NAME"
        private const val EXTRA_TITLE = "TITLE"
        private const val EXTRA_IMAGE = "IMAGE"
        private const val EXTRA_FOREGROUND = "FOREGROUND"
        private const val DOWNLOADS_LINK = "myapp://app.example/download"
        private const val NOTIFICATION_CHANNEL_ID = "download"
        private const val NOTIFICATION_CHANNEL_ID_COMPLETION = "message"

        // Tag keys stored on download tasks
        private const val TASK_EXTRA_RETRY_COUNT = 10001
        private const val TASK_EXTRA_TITLE = 79833656
        private const val TASK_EXTRA_IMAGE_URL = 69775675

        /**
         * Written by onCreate and onDestroy under the class lock.
         */
        var instance: DownloadService? = null

        /**
         * Shared across service instances, so enqueueing, retries and listener attachment all go
         * through one manager.
         */
        val taskManager = UnifiedListenerManager()

        val isRunning: Boolean
            get() = synchronized(DownloadService::class.java) {
                instance != null
            }

        /**
         * delete, pause and start only pack their arguments into an action intent; onHandleIntent
         * does the work.
         */
        fun delete(url: String, parentPath: String, name: String) {
            val intent = Intent(InitProvider.appContext, DownloadService::class.java)
                .setAction(ACTION_DELETE)
                .putExtra(EXTRA_URL, url)
                .putExtra(EXTRA_PATH, parentPath)
                .putExtra(EXTRA_NAME, name)
            startIntent(intent)
        }

        fun pause(url: String, parentPath: String, name: String) {
            val intent = Intent(InitProvider.appContext, DownloadService::class.java)
                .setAction(ACTION_PAUSE)
                .putExtra(EXTRA_URL, url)
                .putExtra(EXTRA_PATH, parentPath)
                .putExtra(EXTRA_NAME, name)
            startIntent(intent)
        }

        /**
         * title defaults to the file name; a null image is read back as null in onHandleIntent.
         */
        fun start(url: String, parentPath: String, name: String, title: String? = name, image: String? = null) {
            val intent = Intent(InitProvider.appContext, DownloadService::class.java)
                .setAction(ACTION_START)
                .putExtra(EXTRA_URL, url)
                .putExtra(EXTRA_PATH, parentPath)
                .putExtra(EXTRA_NAME, name)
                .putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_IMAGE, image)
            startIntent(intent)
        }

        private fun startIntent(intent: Intent) {
            // With no activity in front on Android O and above, the service is started as a
            // foreground service. EXTRA_FOREGROUND makes onStartCommand post the placeholder
            // foreground notification.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && ActivityTracker.currentActivity == null) {
                intent.putExtra(EXTRA_FOREGROUND, true)
                // startForegroundService requires the service to call startForeground soon; the
                // placeholder posted by onStartCommand does that.
                InitProvider.appContext.startForegroundService(intent)
            } else {
                InitProvider.appContext.startService(intent)
            }
        }
    }
}
