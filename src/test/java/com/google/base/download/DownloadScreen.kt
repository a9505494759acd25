/*
 * Base class for the download tests. It starts a loopback file server, launches the app with
 * storage stats and permissions set, offers download links through the library tab's web view, and
 * opens the downloads list. The test framework only records service starts, so serve runs them on
 * one service controller. until, offer and menu all call serve, and until also idles the main
 * looper, so UI and service keep moving while a test waits.
 */
package com.google.base.download

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import android.app.Service
import android.content.DialogInterface
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.widget.PopupMenu
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager2.widget.ViewPager2
import app.ui.main.DownloadsFragment
import app.ui.main.OnlineWebFragment
import app.ui.main.PersonalFragment
import com.google.base.download.data.DownloadDatabase
import com.google.base.gui.widget.webview.CustomWebView
import com.pelbelia.musicplayer.ProviderRunner
import com.pelbelia.musicplayer.R
import com.pelbelia.musicplayer.activity.MusicPortraitContainerActivity
import com.pelbelia.musicplayer.launchApp
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowDialog

/** The app with a file server on loopback, the download service run as Android would, and the downloads list. */
abstract class DownloadScreen {
    protected val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Patterned bytes, so a wrong offset or a missing chunk fails the byte comparison.
     */
    protected val tune = ByteArray(48_000) { (it * 7).toByte() }
    protected val big = ByteArray(400_000) { (it % 251).toByte() }

    /** A file server on loopback: whole files or byte ranges, the big one slowly; anything else is 404. */
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        // One handler serves every path. Any path other than the two files gets a 404 with no
        // body.
        createContext("/") { exchange ->
            val body = mapOf("/files/tune" to tune, "/files/big.bin" to big)[exchange.requestURI.path]
            try {
                if (body == null) {
                    exchange.sendResponseHeaders(404, -1)
                } else {
                    // bytes=1000- gives from 1000 and to the last index, while bytes=1000-1999
                    // gives both ends.
                    val range = exchange.requestHeaders.getFirst("Range")?.removePrefix("bytes=")?.split('-')
                    val from = range?.get(0)?.toInt() ?: 0
                    val to = range?.get(1)?.takeIf { it.isNotEmpty() }?.toInt() ?: (body.size - 1)
                    exchange.responseHeaders.add("Accept-Ranges", "bytes")
                    exchange.responseHeaders.add("ETag", "\"v1\"")
                    if (range != null) exchange.responseHeaders.add("Content-Range", "bytes $from-$to/${body.size}")
                    // Returns 206 with Content-Range when a range was asked for, otherwise 200.
                    // The length is to - from + 1, for example 1000 for the range 1000-1999.
                    exchange.sendResponseHeaders(if (range != null) 206 else 200, (to - from + 1).toLong())
                    // Writes in chunks of 4096 bytes. For tune's 48,000 bytes, the last chunk
                    // starts at 45,056 and is 2,944 bytes long.
                    for (start in from..to step 4096) {
                        exchange.responseBody.write(body, start, minOf(4096, to + 1 - start))
                        exchange.responseBody.flush()
                        // At 15 ms per chunk, big.bin's 98 chunks take about 1.5 s, long enough to
                        // watch progress and to pause.
                        if (body === big) Thread.sleep(15)
                    }
                }
            } catch (e: java.io.IOException) {
                // the download was paused or deleted
            }
            exchange.close()
        }
        // A thread per exchange, so a slow download does not hold up other requests.
        executor = java.util.concurrent.Executors.newCachedThreadPool()
        start()
    }
    /**
     * Port 0 at creation picks a free port, and base reads the port actually bound.
     */
    protected val base = "http://127.0.0.1:${server.address.port}"
    protected val downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
    protected fun record(url: String, name: String) =
        java.util.concurrent.Executors.newSingleThreadExecutor().submit<com.google.base.download.data.DownloadRecord?> {
            DownloadDatabase.getDatabase(app).downloadDao.findRecord(url, downloads.path, name)
        }.get()

    private var service: ServiceController<out Service>? = null
    /**
     * A single controller serves every start, so the service instance persists across starts.
     * startId grows by one with each start.
     */
    private var startId = 0

    @After
    fun stop() = server.stop(0)

    /** Runs the service as Android would for each start the app asked for. */
    @Suppress("UNCHECKED_CAST")
    protected fun serve() {
        while (true) {
            val intent = shadowOf(app).nextStartedService ?: return
            // The controller is built and created on the first start only, from the class named in
            // that intent.
            val controller = service ?: Robolectric.buildService(Class.forName(intent.component!!.className) as Class<Service>, intent)
                .create().also { service = it }
            controller.withIntent(intent).startCommand(0, ++startId)
        }
    }

    protected fun until(what: String, done: () -> Boolean) {
        // The limit is 20 s. Each round sleeps 20 ms, runs pending service starts and idles the
        // main looper before checking again.
        val end = System.currentTimeMillis() + 20_000
        while (!done()) {
            assertTrue("timed out: $what", System.currentTimeMillis() < end)
            Thread.sleep(20)
            serve()
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /** The web page in the library tab offers a download link, as the page's load would. */
    protected fun offer(web: CustomWebView, url: String, disposition: String = ""): String {
        // Calls the web view's download listener directly with an unknown length of -1, then
        // confirms the dialog it opens. The returned text is that dialog's message.
        shadowOf(web).downloadListener.onDownloadStart(url, "agent", disposition, "application/octet-stream", -1)
        val ask = ShadowDialog.getLatestDialog() as AlertDialog
        val message = ask.findViewById<TextView>(android.R.id.message)!!.text.toString()
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Confirming asks for a service start, which is run here.
        serve()
        return message
    }

    /** Opens the downloads list from the my-music tab, as a user would. */
    protected fun openList(tabs: androidx.fragment.app.Fragment): RecyclerView {
        // Switches to page 0 without animation, then idles so the page's fragment exists.
        tabs.requireView().findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(0, false)
        shadowOf(Looper.getMainLooper()).idle()
        tabs.childFragmentManager.fragments.filterIsInstance<PersonalFragment>().single()
            .requireView().findViewById<View>(R.id.downloadsEntry).performClick()
        var started: Intent
        // Skips other started activities until it finds the one naming DownloadsFragment. That
        // container activity is then built by hand, because starts are only recorded.
        do started = shadowOf(app).nextStartedActivity while (started.getStringExtra("fragment_name_key") != DownloadsFragment::class.java.name)
        return Robolectric.buildActivity(MusicPortraitContainerActivity::class.java, started).setup().get().findViewById(R.id.recyclerView)
    }

    protected fun RecyclerView.row(name: String): View? {
        // Measures and lays out at 1000 by 3000 so rows are bound before the search. Returns null
        // when no row shows that title.
        measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1000, 3000)
        return children.firstOrNull { it.findViewById<TextView>(R.id.title).text == name }
    }

    protected fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    protected fun RecyclerView.menu(name: String, action: String) {
        val holder = getChildViewHolder(row(name)!!)
        holder.itemView.findViewById<View>(R.id.more).performClick()
        // The popup is held in the holder's private field popupMenu, which is read by reflection.
        val popup = holder.javaClass.getDeclaredField("popupMenu").apply { isAccessible = true }.get(holder) as PopupMenu
        (popup.menu as MenuBuilder).performItemAction(popup.menu.children.first { it.title == action }, 0)
        popup.dismiss()
        // Menu actions may ask for a service start, so pending starts are run.
        serve()
    }

    protected fun launch(): Pair<androidx.fragment.app.Fragment, CustomWebView> {
        downloads.mkdirs()
        // Registers 100,000 blocks for the downloads path, with 50,000 of them free and available.
        org.robolectric.shadows.ShadowStatFs.registerStats(downloads, 100_000, 50_000, 50_000)
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.POST_NOTIFICATIONS)
        // The tabs fragment sits in R.id.content, and the web view lives in its OnlineWebFragment
        // child.
        val tabs = launchApp().get().let { (it as androidx.appcompat.app.AppCompatActivity).supportFragmentManager.findFragmentById(R.id.content)!! }
        val web = tabs.childFragmentManager.fragments.filterIsInstance<OnlineWebFragment>().single()
            .requireView().findViewById<CustomWebView>(R.id.webview)
        return tabs to web
    }
}
