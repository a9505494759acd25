/*
 * Reports a screen size in pixels as a new Point on every read. From Android R on it takes the
 * right and bottom edges of the current window bounds. Before that it asks the default display for
 * its size.
 */
package app.utils

import android.content.Context
import android.graphics.Point
import android.os.Build
import android.view.WindowManager
import com.google.base.InitProvider

object ScreenUtils {
    /**
     * 获取屏幕尺寸
     */
    val screenSize: Point get() {
        val windowManager =
            InitProvider.appContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val point = Point()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val bounds = windowManager.currentWindowMetrics.bounds
            point.x = bounds.right
            point.y = bounds.bottom
        } else {
            windowManager.defaultDisplay.getSize(point)
        }
        return point
    }
}
