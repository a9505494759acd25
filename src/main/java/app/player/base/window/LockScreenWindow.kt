package app.player.base.window

import android.graphics.PixelFormat
import android.os.Build
import android.view.View
import android.view.WindowManager
import app.glide.requestOverlayThen
import com.google.base.InitProvider

/**
 * The web player's view in an overlay window that shows over the lock screen.
 */
object LockScreenWindow {
    private var root: View? = null

    /**
     * Shows the window once the overlay permission is held, asking for it first when it is not.
     */
    fun showWithPermission() = requestOverlayThen(Runnable { show() }, null)

    fun show() {
        if (root != null) return
        val windowManager = InitProvider.appContext.getSystemService(WindowManager::class.java)
        val root = FullscreenPlayerWindow.createPlayerView(InitProvider.appContext) { dismiss() }
        @Suppress("DEPRECATION")
        val params = WindowManager.LayoutParams(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            else WindowManager.LayoutParams.TYPE_PHONE,
            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or WindowManager.LayoutParams.FLAG_FULLSCREEN or
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
            PixelFormat.OPAQUE
        )
        windowManager.addView(root, params)
        // Focused, so that back reaches its key listener.
        root.requestFocus()
        this.root = root
    }

    fun dismiss() {
        val root = root ?: return
        this.root = null
        InitProvider.appContext.getSystemService(WindowManager::class.java).removeView(root)
    }
}
