package app.shared.core.ui.base

/**
 * A fragment that hears when its activity's window gains or loses focus.
 */
interface FocusAwareFragment {
    fun onWindowFocusChanged(hasFocus: Boolean)
}
