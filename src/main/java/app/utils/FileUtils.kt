/*
 * Name helpers for files. They pick a name that does not clash with files already in a directory,
 * pull the filename out of a Content-Disposition header, and fall back to a URL's last path
 * segment.
 */
package app.utils

import android.net.Uri
import java.io.File

object FileUtils {
    /**
     * 重命名文件名，防止重复
     */
    fun generateUniqueFileName(name: String, path: String): String {
        if (!File(File(path), name).exists()) {
            return name
        }
        // Only a dot with text on both sides marks an extension. "a.pdf" splits into "a" and
        // ".pdf", while ".hidden" or "name." keep the whole name and get no extension.
        val dotIndex = name.lastIndexOf(".")
        val start: String
        val end: String
        if (dotIndex in 1..name.length - 2) {
            start = name.substring(0, dotIndex)
            end = name.substring(dotIndex)
        } else {
            start = name
            end = ""
        }
        // Numbering starts at 1 and climbs until a free name turns up. If "a.pdf" is taken the
        // result is "a(1).pdf", and if that is taken too, "a(2).pdf".
        var suffix = 1
        while (true) {
            val newName = "$start($suffix)$end"
            if (!File(File(path), newName).exists()) {
                return newName
            }
            suffix++
        }
    }

    /**
     * 解析文件名
     */
    fun parseContentDispositionFileName(contentDisposition: String?): String? {
        if (contentDisposition != null) {
            // Each ;-separated field is tried in order, and the first one containing filename=
            // wins. Null input, or no such field, gives null.
            val fields = contentDisposition.split(";")
            for (field in fields) {
                val index = field.indexOf("filename=", ignoreCase = false)
                // The check is case-sensitive; "filename=" may open the field. Nine is its
                // length. Quotes are dropped, so attachment; filename="a.pdf" gives a.pdf.
                if (index >= 0) {
                    return field.substring(index + 9).replace("\"", "")
                }
            }
        }
        return null
    }

    /**
     * 从url中获取文件名称
     */
    fun getFileNameFromUrl(url: String): String {
        // When the URL has no path segment, the decimal string of the URL's hashCode is used, so
        // the same URL always maps to the same fallback name.
        val fileName = Uri.parse(url).lastPathSegment
        return fileName ?: url.hashCode().toString()
    }
}
