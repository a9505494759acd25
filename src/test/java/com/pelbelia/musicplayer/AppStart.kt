/*
 * Launches the app and reports the main screen both as printed text and as a PNG: the activity
 * class, the content fragment, the tab titles, the drawer texts, and then a drawing of the whole
 * window. Native graphics mode is what makes the drawing produce real pixels.
 */
package com.pelbelia.musicplayer

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.tabs.TabLayout
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode

/**
 * The app's start under Robolectric (README: "Start"): launches the app, prints what the main
 * screen shows and writes a picture of it to target/start.png.
 */
@RunWith(ProviderRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        val activity = launchApp().get() as AppCompatActivity
        println("activity: ${activity.javaClass.name}")
        val content = activity.supportFragmentManager.findFragmentById(R.id.content)
        println("content: ${content?.javaClass?.name}")
        // The selected tab is marked, so the output shows which page opened first.
        content?.view?.findViewById<TabLayout>(R.id.tabLayout)?.let { tabs ->
            println("tabs: " + (0 until tabs.tabCount).joinToString { tabs.getTabAt(it)!!.text.toString() + if (it == tabs.selectedTabPosition) " (selected)" else "" })
        }
        println("drawer: " + texts(activity.findViewById(R.id.drawerFragment)).joinToString())
        val root = activity.window.decorView
        // Sizes are raised to at least 1 because createBitmap rejects a zero width or height.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("picture: target/start.png")
    }

    /**
     * Collects the text of every TextView, buttons included, depth first in child order. A null
     * view or any other kind of view gives nothing.
     */
    private fun texts(view: View?): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
