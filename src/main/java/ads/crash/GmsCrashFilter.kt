/*
 * Treats a throwable as a Google Play services crash when its top one or two stack frames mention
 * the com.google.android.gms package.
 */
package ads.crash

object GmsCrashFilter {
    fun isGmsCrash(e: Throwable?): Boolean {
        return hasGmsStack(e)
    }

    private fun hasGmsStack(e: Throwable?): Boolean {
        val traces = e?.stackTrace ?: return false
        if (traces.isEmpty()) {
            return false
        }
        var text = traces[0].toString()
        if (traces.size > 1) {
            text += traces[1]
        }
        return text.contains("com.google.android.gms")
    }
}
