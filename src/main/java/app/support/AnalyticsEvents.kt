/*
 * Sends one named event to two analytics backends, Umeng and Firebase, with matching parameters,
 * and also logs it in debug builds. Umeng receives a map of typed values and Firebase a Bundle of
 * strings. Both use the application context from InitProvider, so callers need no Context.
 */
package app.support

import android.os.Bundle
import app.res.DebugConfig
import app.utils.LogUtils
import com.google.base.InitProvider
import com.google.firebase.analytics.FirebaseAnalytics
import com.umeng.analytics.MobclickAgent
import java.util.LinkedHashMap

object AnalyticsEvents {
    fun logDownloadEvent(
        state: String,
        title: String?,
        extra: String? = null
    ) {
        if (DebugConfig.isDebug) {
            LogUtils.logError("download_event", "$state:$extra")
        }
        // LinkedHashMap keeps the parameters in insertion order: state, game, then extra.
        val properties: MutableMap<String, Any> = LinkedHashMap()
        properties["state"] = state
        // A null title is sent as an empty string, so the key is always present in both backends.
        properties["game"] = title ?: ""
        // Umeng omits extra when it is null, while the Firebase bundle always carries the key,
        // possibly with a null value.
        if (extra != null) {
            properties["extra"] = extra
        }
        val context = InitProvider.appContext
        MobclickAgent.onEventObject(context, "download_event", properties)
        val firebaseBundle = Bundle()
        firebaseBundle.putString("state", state)
        firebaseBundle.putString("game", title ?: "")
        firebaseBundle.putString("extra", extra)
        FirebaseAnalytics.getInstance(context).logEvent("download_event", firebaseBundle)
    }

    fun logWebviewState(installed: Boolean) {
        if (DebugConfig.isDebug) {
            LogUtils.logError("webview_state", "installed:$installed")
        }
        val properties: MutableMap<String, Any> = LinkedHashMap()
        // Umeng receives a Boolean here, while Firebase gets the text "true" or "false".
        properties["installed"] = installed

        val context = InitProvider.appContext
        MobclickAgent.onEventObject(context, "webview_state", properties)
        val firebaseBundle = Bundle()
        firebaseBundle.putString("installed", installed.toString())
        FirebaseAnalytics.getInstance(context).logEvent("webview_state", firebaseBundle)
    }
}
