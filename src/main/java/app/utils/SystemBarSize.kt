/*
 * Looks up the platform's navigation and status bar heights in pixels from the system dimension
 * resources. Each height is cached in its own field the first time it is asked for. Both getters
 * lock on the same class object with a check before and inside the lock, so after the first lookup
 * each value is served from its field. A missing resource yields 0, which is cached like any other
 * value.
 */
package app.utils

/**
 * 获取系统栏（导航栏、状态栏）高度
 */

object SystemBarSize {

    private var navigationBarHeight: Int? = null

    fun getNavigationBarHeight(): Int {
        // The outer null check skips the lock once a value is cached. The inner one stops a thread
        // that waited on the lock from repeating the lookup.
        if (navigationBarHeight == null) {
            synchronized(SystemBarSize::class.java) {
                if (navigationBarHeight == null) {
                    val resources = ResourceUtils.getResources()
                    val resourceId =
                        resources.getIdentifier("navigation_bar_height", "dimen", "android")
                    navigationBarHeight = if (resourceId > 0) {
                        resources.getDimensionPixelSize(resourceId)
                    } else {
                        0
                    }
                }
            }
        }
        // This is non-null here because the block above assigns the field whenever it was null.
        return navigationBarHeight!!
    }

    /**
     * 状态栏高度
     */

    private var statusBarHeight: Int? = null

    fun getStatusBarHeight(): Int {
        if (statusBarHeight == null) {
            synchronized(SystemBarSize::class.java) {
                if (statusBarHeight == null) {
                    val resources = ResourceUtils.getResources()
                    // Same lookup as for the navigation bar, against status_bar_height.
                    val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
                    statusBarHeight = if (resourceId > 0) {
                        resources.getDimensionPixelSize(resourceId)
                    } else {
                        0
                    }
                }
            }
        }
        return statusBarHeight!!
    }

}
