/*
 * Single-method callback that receives the name confirmed in CreatePlaylistDialog.
 */
package app.ui.dialog2

fun interface NameCallback {
    fun onNameChosen(name: String)
}
