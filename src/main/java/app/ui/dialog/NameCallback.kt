package app.ui.dialog

/**
 * Receives the non-empty name confirmed in CreatePlaylistDialog.
 */
fun interface NameCallback {
    fun onNameChosen(name: String)
}
