package app.ui.dialog2

/**
 * Receives the non-empty name confirmed in CreatePlaylistDialog.
 */
interface NameCallback {
    fun onNameChosen(name: String)
}
