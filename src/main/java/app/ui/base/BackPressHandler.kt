package app.ui.base

/**
 * Takes a back press before the activity does: true when it was used.
 */
interface BackPressHandler {
    fun onBackPressed(): Boolean
}
