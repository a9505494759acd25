/*
 * Binds one DownloadRecord to a list row with its title, status, byte progress and speed. The row
 * has buttons to open, pause, resume, delete or reload the download through DownloadService.
 * createView inflates the row once, wires click handlers that read whichever item is bound at
 * click time, and builds one speed listener for the holder's whole life. onItemBound rebuilds a
 * DownloadTask from the record, attaches that listener and redraws the row by status. Both live
 * progress and a paused task's saved progress are drawn by updateProgress.
 */
package com.google.base.gui.base.viewholder

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import com.liulishuo.okdownload.kotlin.listener.createListener4WithSpeed
import com.pelbelia.musicplayer.R
import app.ui.viewholder.BaseViewHolder
import app.ui.viewholder.ViewHolderFactory
import app.utils.FileOpener
import app.utils.LogUtils
import com.google.base.download.DownloadService
import com.google.base.download.data.DownloadRecord
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.core.listener.DownloadListener4WithSpeed
import com.liulishuo.okdownload.core.Util
import java.io.File

class DownloadViewHolder(context: Context, parent: ViewGroup) : BaseViewHolder<DownloadRecord>(context, parent) {

    /**
     * TAG is the view type ViewHolderFactory assigns to this holder class, so every instance
     * shares it.
     */
    companion object {
        @JvmField
        val TAG: Int = ViewHolderFactory.getViewType(DownloadViewHolder::class.java)

        /**
         * Each listener event is logged through LogUtils.logError under the tag D_V.
         */
        fun log(str: String) {
            LogUtils.logError("D_V", str)
        }
    }

    private lateinit var titleView: TextView
    private lateinit var statusView: TextView
    private lateinit var progressTextView: TextView
    private lateinit var progressBar: ProgressBar
    private lateinit var actionButton: ImageView
    private lateinit var moreButton: ImageView
    /**
     * A single listener per holder, created in createView, so detachListener always receives the
     * same object that each bind attached.
     */
    private lateinit var downloadListener: DownloadListener4WithSpeed

    /**
     * The two menu items are kept so the menu listener can tell them apart by identity, and so
     * onItemBound can disable both while a download runs.
     */
    private lateinit var popupMenu: PopupMenu
    private lateinit var deleteItem: MenuItem
    private lateinit var reloadItem: MenuItem

    @SuppressLint("SetTextI18n")
    override fun createView(inflater: LayoutInflater, container: ViewGroup): View {
        val view = inflater.inflate(R.layout.item_download, container, false)

        titleView = view.findViewById(R.id.title)
        statusView = view.findViewById(R.id.status)
        progressTextView = view.findViewById(R.id.progress_text)
        progressBar = view.findViewById(R.id.loading_progress)
        actionButton = view.findViewById(R.id.action)
        moreButton = view.findViewById(R.id.more)
        // Reads item at click time, so a recycled row acts on its current record; with nothing
        // bound the click is ignored.
        view.findViewById<View>(R.id.open).setOnClickListener {
            val record = item ?: return@setOnClickListener
            // Only status 0 opens the file, found at parentPath/name.
            if (record.status == 0) {
                FileOpener.openFile(File(File(record.parentPath), record.name))
            }
        }

        actionButton.setOnClickListener {
            val record = item ?: return@setOnClickListener
            when (record.status) {
                0 -> {
                }
                // Status 3 pauses and status 0 does nothing. Every other status starts the
                // download again.
                3 -> DownloadService.pause(record.url, record.parentPath, record.name)
                else -> DownloadService.start(record.url, record.parentPath, record.name)
            }
        }

        // The menu is anchored to moreButton and built once. Its entries are added without ids, so
        // the listener compares the MenuItem objects themselves.
        popupMenu = PopupMenu(this.context, moreButton)
        deleteItem = popupMenu.menu.add(R.string.action_delete)
        reloadItem = popupMenu.menu.add(R.string.action_reload)
        moreButton.setOnClickListener {
            val record = item ?: return@setOnClickListener
            // The menu listener is replaced on every click so that it captures the record bound at
            // click time, not the one bound when the view was created.
            popupMenu.setOnMenuItemClickListener { menuItem ->
                if (menuItem == deleteItem) {
                    DownloadService.delete(record.url, record.parentPath, record.name)
                } else if (menuItem == reloadItem) {
                    DownloadService.delete(record.url, record.parentPath, record.name)
                    // Reload deletes first and then starts with the same url, path and name, so
                    // the new download begins from nothing.
                    DownloadService.start(record.url, record.parentPath, record.name)
                }
                true
            }
            popupMenu.show()
        }

        // Only progress changes the row. onTaskEndWithSpeed just logs, so the status text stays as
        // the last bind drew it.
        downloadListener = createListener4WithSpeed(onProgressWithSpeed = { task, currentOffset, taskSpeed ->
            log("onProgressWithSpeed||${task.id}")
            task.info?.also {
                // Nothing is drawn while task.info is null, since the total length comes from it.
                updateProgress(it.totalLength, currentOffset, taskSpeed.speed())
            }
        }, onTaskEndWithSpeed = { task, cause, realCause, taskSpeed ->
            log("onTaskEndWithSpeed: $cause||${task.id}")
        })

        return view
    }

    override fun onItemBound(record: DownloadRecord?) {

        // 找到任务
        record ?: return

        // Rebuilt from url, parentPath and name on each bind. The task is used to attach the
        // listener and, for a paused record, to read saved progress from task.info.
        val task = DownloadTask.Builder(record.url, record.parentPath, record.name)
            .build()

        // The listener is added on every bind. onItemUnbound and invalidate remove it again, so a
        // reused holder does not keep reporting progress for an old task.
        DownloadService.taskManager.attachListener(task, downloadListener)

        // 根据状态更新 view
        deleteItem.isEnabled = true
        // Reset before the status branches because the holder is reused. Only status 3 disables
        // the entries again, and only statuses 3 and 1 show the bar.
        reloadItem.isEnabled = true
        progressBar.visibility = View.GONE
        titleView.text = record.title

        // 服务未运行时，仍标记为下载中的记录改为暂停状态
        if (record.status == 3 && !DownloadService.isRunning) {
            // The record object itself is changed, not just the view. A later tap on the action
            // button therefore sees status 1 and takes the start branch.
            record.status = 1
        }

        // A status outside 0 to 3 leaves the status text, action icon and progress text as an
        // earlier bind set them.
        when (record.status) {
            0 -> {
                statusView.setText(R.string.status_idle)
                progressTextView.text = null
                actionButton.setImageResource(R.drawable.ic_download)
            }

            // Downloading: no progress text is set here; the listener's next progress event fills
            // it in.
            3 -> {
                statusView.setText(R.string.status_downloading)
                actionButton.setImageResource(R.drawable.ic_pause)
                progressBar.visibility = View.VISIBLE
                deleteItem.isEnabled = false
                reloadItem.isEnabled = false
            }

            // Paused: progress comes from the task's saved totalOffset and totalLength. Without
            // info, the method returns after showing the bar.
            1 -> {
                statusView.setText(R.string.status_paused)
                actionButton.setImageResource(R.drawable.ic_play)
                progressBar.visibility = View.VISIBLE

                // 更新进度
                val info = task.info ?: return
                // A paused task has no speed, so an empty string is passed.
                updateProgress(info.totalLength, info.totalOffset, "")
            }

            2 -> {
                statusView.setText(R.string.status_failed)
                progressTextView.text = null
                actionButton.setImageResource(R.drawable.ic_play)
            }
        }
    }

    /**
     * Detaches the listener whatever record is passed, even null.
     */
    override fun onItemUnbound(record: DownloadRecord?) {
        DownloadService.taskManager.detachListener(downloadListener)
    }

    override fun invalidate() {
        super.invalidate()
        DownloadService.taskManager.detachListener(downloadListener)
    }

    /**
     * Draws text such as "512 B/2.0 kB  speed", with two spaces before the speed. An empty speed
     * leaves the text ending at the total.
     */
    private fun updateProgress(total: Long, sofar: Long, speed: String) {
        val currentText = Util.humanReadableBytes(sofar, true)
        val totalText = Util.humanReadableBytes(total, true)
        progressTextView.text = "$currentText/$totalText  $speed"
        progressBar.visibility = View.VISIBLE
        progressBar.max = 100
        // The bar runs from 0 to 100, e.g. 512 of 2048 bytes gives 25. A total of 0 shows 0
        // instead of dividing by zero.
        progressBar.progress = if (total > 0) ((sofar * 100) / total).toInt() else 0
    }

}
