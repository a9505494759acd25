/*
 * Turns a millisecond count into a clock string: mm:ss below one hour and h:mm:ss from one hour
 * on. Zero or negative input gives 00:00.
 */
package app.utils

import java.text.DecimalFormat

object DurationFormatter {
    /**
     * 格式化时长（毫秒）
     */
    fun formatDuration(duration: Long): String {
        val format = DecimalFormat("00")
        return when {
            duration <= 0 -> {
                "00:00"
            }
            else -> {
                // For example, 3725000 ms gives second 5, minute 2 and hour 1, so "1:02:05", while
                // 65000 ms gives "01:05". Leftover milliseconds are dropped, and hours are not
                // zero-padded.
                val second = duration % 60000 / 1000
                val minute = duration % 3600000 / 60000
                val hour = duration / 3600000
                if (hour > 0) {
                    "$hour:${format.format(minute)}:${format.format(second)}"
                } else {
                    "${format.format(minute)}:${format.format(second)}"
                }
            }
        }
    }
}
