/*
 * Receives the RateDialog outcome: the chosen star count, or 0 when the dialog was closed.
 */
package app.ui.dialog

interface RateListener {
    fun onRateSelected(rating: Int)
}
