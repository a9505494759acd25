/*
 * Prompts for a playlist name and serves both creating and renaming. A null or empty initial name
 * shows the create title; any other value shows the edit title with the name filled in. Confirming
 * with non-empty text hands the name to the NameCallback and closes the dialog, while empty text
 * keeps it open and gives no feedback.
 */
package app.ui.dialog2

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.ViewIds
import app.music.player.util.KeyboardUtils
import app.utils.ResourceUtils
import com.pelbelia.musicplayer.R

class CreatePlaylistDialog(context: Context, private val initialName: String?, private val callback: NameCallback) : Dialog(context) {

    private fun onConfirmClick(view: View) {
        val name = findViewById<EditText>(ViewIds.playlistNameInput).text.toString()
        // Only exactly empty text is rejected, so a name made only of spaces still passes.
        if(name.isNotEmpty()){
            callback.onNameChosen(name)
            dismiss()
        }
    }

    private fun onCancelClick(view: View) {
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        setCanceledOnTouchOutside(false)
        setContentView(R.layout.dialog_create_playlist)

        if(initialName.isNullOrEmpty())findViewById<TextView>(ViewIds.dialogTitle).text = ResourceUtils.getString(R.string.create_playlist)
        else {
            findViewById<TextView>(ViewIds.dialogTitle).text = ResourceUtils.getString(R.string.edit_playlist)
            findViewById<EditText>(ViewIds.playlistNameInput).setText(initialName)
        }

        findViewById<TextView>(ViewIds.positiveButton).setOnClickListener(this::onConfirmClick)
        findViewById<TextView>(ViewIds.negativeButton).setOnClickListener(this::onCancelClick)
        // Selecting all the text lets typing replace a prefilled name at once; the keyboard is
        // then opened on the field.
        findViewById<EditText>(ViewIds.playlistNameInput).selectAll()
        KeyboardUtils.show(findViewById(ViewIds.playlistNameInput))
    }

}
