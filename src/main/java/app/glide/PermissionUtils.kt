/*
 * Asks for storage and overlay permissions through c_2.n() and checks whether they are held. Each
 * request function first checks the permission and, when it is already held, runs onGranted at
 * once without calling c_2.n(). The Runnables may be null and are then skipped.
 */
package app.glide

import android.os.Build
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.google.base.InitProvider
import app.local.LocalSyncManager
import d.l.a.a.c_2
import d.l.a.a.d.c_2.SYSTEM_ALERT

fun requestStoragePermission(onGranted: Runnable? = null, onDenied: Runnable? = null) {
    if (hasStoragePermission()) {
        onGranted?.run()
        return
    }
    // The anonymous callback maps a to onDenied and b to a grant.
    c_2.n().f("android.permission.WRITE_EXTERNAL_STORAGE",
        object :
            d.l.a.a.e.a {
            override fun a(permission: d.l.a.a.d.a) {
                onDenied?.run()
            }

            override fun b(permission: d.l.a.a.d.a) {
                // The observer is registered before onGranted runs, so code in onGranted can rely
                // on it; the already-granted path above does not register it.
                LocalSyncManager.registerObserver()
                onGranted?.run()
            }
        })
}

fun requestOverlayThen(onGranted: Runnable?, onDenied: Runnable?) {
    if (hasOverlayPermission()) {
        onGranted?.run()
        return
    }
    // Both branches make the same call, so the SDK level does not change the result.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        c_2.n()
            .e(SYSTEM_ALERT,
                OverlayPermissionListener(onGranted,
                    onDenied))
    } else {
        c_2.n()
            .e(SYSTEM_ALERT,
                OverlayPermissionListener(onGranted,
                    onDenied))

    }
}

/**
 * Returns whatever c_2.n().j reports for SYSTEM_ALERT.
 */
fun hasOverlayPermission(): Boolean {
    return c_2.n().j(SYSTEM_ALERT)
}

fun hasStoragePermission(): Boolean {
    // Uses the standard platform check against the application context.
    return ContextCompat.checkSelfPermission(InitProvider.appContext, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED
}
