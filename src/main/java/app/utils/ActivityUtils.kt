/*
 * Wraps activity-level operations: launching an Intent without letting exceptions escape, setting
 * the action bar title, and showing or hiding the navigation and status bars. The bar methods read
 * the decor view's current system UI flags, set or clear only their own bits, and write the result
 * back. Because of that, a call for one bar leaves the other bar's bits as they were. Every method
 * returns quietly when given a null activity or context.
 */
package app.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity

object ActivityUtils {
    /**
     * 安全启动Activity
     */
    fun startActivitySafely(context: Context?, intent: Intent?): Boolean {
        if (context == null) return false
        if (intent == null) return false
        var result = false
        try {
            // A context that is not an activity has no task to launch into, so NEW_TASK is added;
            // this changes the caller's own Intent object.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
            // result becomes true only once startActivity returns without throwing. Any exception
            // is logged below and reported as false rather than rethrown.
            result = true
        } catch (e: java.lang.Exception) {
            LogUtils.logError("ActivityUtil", ":$e")
        }
        return result
    }

    /**
     * 设置ActionBar标题
     */
    fun setActionBarTitle(activity: Activity?, title: String?) {
        if (title == null) return
        // Both the framework action bar and, for AppCompat activities, the support action bar get
        // the title, so whichever one the activity shows is updated.
        activity?.let {
            it.actionBar?.title = title
        }
        (activity as? AppCompatActivity)?.supportActionBar?.title = title
    }

    /**
     * 设置导航栏可见性
     */
    fun setNavigationBarVisible(activity: Activity?, visible: Boolean) {
        val decorView = activity?.window?.decorView ?: return
        var flag = decorView.systemUiVisibility
        if (visible) {
            // IMMERSIVE_STICKY is only touched on KitKat and later. Hiding sets it together with
            // HIDE_NAVIGATION; showing clears both.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                flag = flag and View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY.inv()
            }
            flag = flag and View.SYSTEM_UI_FLAG_HIDE_NAVIGATION.inv()
            decorView.systemUiVisibility = flag
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                flag = flag or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            }
            flag = flag or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            decorView.systemUiVisibility = flag
        }
    }

    /**
     * 设置状态栏可见性（退出/进入全屏）
     */
    fun setStatusBarVisible(activity: Activity?, visible: Boolean) {
        val decorView = activity?.window?.decorView ?: return
        var flag = decorView.systemUiVisibility
        if (visible) {
            flag = flag and View.SYSTEM_UI_FLAG_FULLSCREEN.inv()
            decorView.systemUiVisibility = flag
            // The window-level FULLSCREEN flag is changed together with the view flag, so both
            // ways of hiding the status bar agree.
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        } else {
            flag = flag or View.SYSTEM_UI_FLAG_FULLSCREEN
            decorView.systemUiVisibility = flag
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }
}
