/*
 * Handles a download request from a web page. It takes the file name from the Content-Disposition
 * header and falls back to the URL. It makes that name unique inside the public Downloads
 * directory and asks the user to confirm in a dialog on the foreground activity. Only confirming
 * with OK starts the download.
 */
package app.download.ui

import android.content.Context
import android.os.Environment
import android.webkit.DownloadListener
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.pelbelia.musicplayer.R
import app.support.ActivityTracker
import app.utils.FileUtils
import com.google.base.download.DownloadService

class DownloadHandler(private val appContext: Context) : DownloadListener {
    override fun onDownloadStart(
        url: String,
        userAgent: String,
        contentDisposition: String,
        mimetype: String,
        contentLength: Long
    ) {
        // With no resumed activity there is nothing to attach the dialog to, so the request is
        // dropped with no prompt and no download.
        val activity = ActivityTracker.currentActivity ?: return
        val contentFileName = FileUtils.parseContentDispositionFileName(contentDisposition)
        // The URL is used only when the header yields no name.
        val fileName = contentFileName ?: FileUtils.getFileNameFromUrl(url)
        val downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).path
        // The unique name is fixed here, when the prompt is built, and passed unchanged to
        // startDownload, so the dialog shows the name actually used.
        val downloadFileName = FileUtils.generateUniqueFileName(fileName, downloadDir)
        val message = appContext.getString(R.string.download_dialog_confirm, downloadFileName)
        val builder = AlertDialog.Builder(activity)
        builder.setMessage(message)
        // Back and outside touches do not close the dialog; the user must pick OK or Cancel, and
        // Cancel only dismisses it.
        builder.setCancelable(false)
        builder.setPositiveButton(android.R.string.ok) { _, _ -> startDownload(url, downloadDir, downloadFileName) }
        builder.setNegativeButton(android.R.string.cancel, null)
        builder.show()
    }

    /**
     * Hands the job to DownloadService, then confirms with a toast that uses the application
     * context rather than the activity.
     */
    private fun startDownload(url: String, downloadDir: String, filename: String) {
        DownloadService.start(url, downloadDir, filename)
        val message = appContext.getString(R.string.download_started, filename)
        Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show()
    }
}
