package ads.crash

// Swallows crashes coming from Google Play services; all others go to the previous default handler.
object CrashHandler : Thread.UncaughtExceptionHandler {
    /**
     * Read once, when the object is first used and before register replaces it, so other crashes
     * reach the earlier handler.
     */
    private val defaultHandler = Thread.getDefaultUncaughtExceptionHandler()

    fun register() {
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    override fun uncaughtException(t: Thread, e: Throwable) {
        // A GMS crash gets no handler at all.
        if (!GmsCrashFilter.isGmsCrash(e)) {
            defaultHandler?.uncaughtException(t, e)
            return
        }
    }
}
