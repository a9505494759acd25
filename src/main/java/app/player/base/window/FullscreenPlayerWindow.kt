package app.player.base.window

import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.PixelFormat
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import com.google.base.InitProvider
import com.pelbelia.musicplayer.R
import com.pelbelia.musicplayer.player.core.web.container.ViewPlayerContainer

/**
 * The web player's view in a window over the whole screen. Its container comes to the front of
 * PlayerContainerManager while the window shows.
 */
object FullscreenPlayerWindow {
    private var windowManager: WindowManager? = null
    private var root: View? = null
    private var onClose: (() -> Unit)? = null

    /**
     * A window already shown is closed first. onClose runs once, when the window closes.
     */
    fun show(windowManager: WindowManager, landscape: Boolean, onClose: () -> Unit) {
        dismiss()
        val root = createPlayerView(InitProvider.appContext) { dismiss() }
        val params = WindowManager.LayoutParams(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.TYPE_APPLICATION,
            WindowManager.LayoutParams.FLAG_FULLSCREEN or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
            PixelFormat.OPAQUE
        )
        if (landscape) params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        windowManager.addView(root, params)
        // Focused, so that back reaches its key listener.
        root.requestFocus()
        this.windowManager = windowManager
        this.root = root
        this.onClose = onClose
    }

    fun dismiss() {
        val root = root ?: return
        this.root = null
        windowManager?.removeView(root)
        windowManager = null
        val onClose = onClose
        this.onClose = null
        onClose?.invoke()
    }

    /**
     * A black view holding a player container, with a close button; back closes it too.
     */
    internal fun createPlayerView(context: Context, close: () -> Unit): View {
        val root = FrameLayout(context)
        root.setBackgroundColor(Color.BLACK)
        root.isFocusableInTouchMode = true
        root.addView(ViewPlayerContainer(context), FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        val closeButton = ImageView(context)
        closeButton.id = R.id.closeButton
        closeButton.setImageResource(R.drawable.ic_close)
        closeButton.setOnClickListener { close() }
        root.addView(closeButton, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END))
        root.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) close()
            keyCode == KeyEvent.KEYCODE_BACK
        }
        return root
    }
}
