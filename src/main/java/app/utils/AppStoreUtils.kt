/*
 * Opens an app's Play Store listing by package name through an https details URL. When the store
 * app is installed, the Intent is pinned to that package; otherwise any app that handles the URL
 * may open it.
 */
package app.utils

import android.content.Intent
import android.net.Uri
import com.google.base.InitProvider

object AppStoreUtils {
    /**
     * 打开应用的Google Play详情页，已安装Google Play时指定由其打开
     */

    fun openStorePage(packageName: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
        val marketPackage = "com.android.vending"
        val packageInfo = PackageUtils.getPackageInfo(marketPackage)
        if (packageInfo != null) {
            intent.setPackage(marketPackage)
        }
        // The application context is used, so ActivityUtils adds NEW_TASK. A failed launch is
        // swallowed and its result ignored.
        ActivityUtils.startActivitySafely(InitProvider.appContext, intent)
    }
}
