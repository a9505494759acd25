/*
 * Reads resources through the application context, so code without an activity can fetch strings,
 * drawables, colors, dimensions, the Resources object and the app's manifest meta-data.
 */
package app.utils

import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.TypedValue
import com.google.base.InitProvider

object ResourceUtils {
    /**
     * dp 转 px
     */
    fun dpToPx(dp: Float): Int {
        // applyDimension scales by the display density, and toInt truncates toward zero. At
        // density 2.625, 1.5dp is 3.9375px and returns 3.
        val px = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, dp, InitProvider.appContext.resources.displayMetrics
        )
        return px.toInt()
    }

    /**
     * 获取drawable
     */
    fun getDrawable(id: Int): Drawable {
        return InitProvider.appContext.resources.getDrawable(id)
    }

    /**
     * 获取string
     */
    fun getString(id: Int): String {
        return InitProvider.appContext.getString(id)
    }

    /**
     * 获取带占位符的String
     */
    fun getFormattedString(id: Int, vararg obj: Any?): String {
        // The varargs are spread into getString and fill the string resource's format placeholders
        // in order.
        return InitProvider.appContext.getString(id, *obj)
    }

    /**
     * 获取color
     */
    fun getColor(id: Int): Int {
        return InitProvider.appContext.resources.getColor(id)
    }

    /**
     * 获取Dimension
     */
    fun getDimensionPixelSize(id: Int): Int {
        // getDimensionPixelSize rounds the dimension to whole pixels.
        return InitProvider.appContext.resources.getDimensionPixelSize(id)
    }

    /**
     *获取AndroidManifest meta-data属性
     */
    fun getMetaData(): Bundle {
        // GET_META_DATA is needed for ApplicationInfo.metaData to be filled in; the query is for
        // the app's own package.
        val applicationInfo = InitProvider.appContext.packageManager.getApplicationInfo(
            InitProvider.appContext.packageName, PackageManager.GET_META_DATA
        )
        return applicationInfo.metaData
    }

    /**
     * 获取Resources
     */
    fun getResources(): Resources {
        return InitProvider.appContext.resources
    }
}
