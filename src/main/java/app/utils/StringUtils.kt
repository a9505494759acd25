/*
 * Compares two nullable strings: both null counts as equal, exactly one null as unequal, and
 * otherwise the contents decide.
 */
package app.utils

object StringUtils {
    /**
     * 比较两个字符串是否相等
     */
    fun isEqualNullSafe(s1: String?, s2: String?): Boolean {
        if (s1 == null && s2 == null) {
            return true
        }
        if (s1 == null || s2 == null) {
            return false
        }
        return s1 == s2
    }
}
