package app.res

import android.content.pm.ApplicationInfo
import android.util.Log
import com.google.base.InitProvider

/**
 * Debug switch of the app: on in a debuggable build (android:debuggable), off in a release build.
 */
object DebugConfig {
    val isDebug: Boolean
        get() = InitProvider.appContext.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0

    fun log(msg: String) {
        if (isDebug) {
            Log.d("DebugConfig", msg)
        }
    }
}
