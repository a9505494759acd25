/*
 * Queries the package manager, through the application context, for a package's label, PackageInfo
 * and version. getPackageInfo turns a package that is not installed into null. The version getters
 * build on it and return 0 or an empty name instead. getAppLabel has no such catch, so for a
 * missing package NameNotFoundException reaches its caller.
 */
package app.utils

import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import com.google.base.InitProvider

object PackageUtils {
    /**
     * 获取应用名称
     */
    fun getAppLabel(packageName: String): String {
        val packageManager = InitProvider.appContext.packageManager
        val applicationInfo = packageManager.getApplicationInfo(packageName, 0)
        return packageManager.getApplicationLabel(applicationInfo).toString()
    }

    /**
     * 获取PackageInfo封装类
     */
    fun getPackageInfo(packageName: String): PackageInfo? {
        val packageManager = InitProvider.appContext.packageManager
        return try {
            packageManager.getPackageInfo(packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
    }

    /**
     * 获取应用版本号
     */
    fun getVersionCode(packageName: String): Int {
        return getPackageInfo(packageName)?.versionCode ?: 0
    }

    /**
     * 获取应用版本名称
     */
    fun getVersionName(packageName: String): String {
        val info = getPackageInfo(packageName)
        return if (info == null) "" else info.versionName
    }
}
