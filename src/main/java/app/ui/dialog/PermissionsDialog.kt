package app.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatRadioButton
import app.ViewIds
import app.glide.hasOverlayPermission
import app.glide.hasStoragePermission
import app.glide.requestOverlayThen
import app.glide.requestStoragePermission
import com.pelbelia.musicplayer.R

/**
 * Each radio button shows whether a permission is granted. Tapping it requests that permission,
 * and the result sets the checked state.
 */
class PermissionsDialog(context: Context) : Dialog(context) {

    /**
     * A click has already checked the button, so the denial callback must uncheck it again.
     */
    private fun onFirstToggle(view: View) {
        requestStoragePermission(this::checkFirst, this::uncheckFirst)
    }

    private fun checkFirst(){
        findViewById<AppCompatRadioButton>(ViewIds.storagePermission).isChecked = true
    }

    private fun uncheckFirst(){
        findViewById<AppCompatRadioButton>(ViewIds.storagePermission).isChecked = false
    }

    private fun onSecondToggle(view: View) {
        requestOverlayThen(this::checkSecond, this::uncheckSecond)
    }

    private fun checkSecond(){
        findViewById<AppCompatRadioButton>(ViewIds.overlayPermission).isChecked = true
    }

    private fun uncheckSecond(){
        findViewById<AppCompatRadioButton>(ViewIds.overlayPermission).isChecked = false
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        setCanceledOnTouchOutside(false)
        setContentView(R.layout.dialog_permissions)

        // The initial states are read fresh each time the dialog is created.
        findViewById<AppCompatRadioButton>(ViewIds.storagePermission).isChecked = hasStoragePermission()
        findViewById<AppCompatRadioButton>(ViewIds.storagePermission).setOnClickListener{onFirstToggle(it)}
        findViewById<AppCompatRadioButton>(ViewIds.overlayPermission).isChecked = hasOverlayPermission()
        findViewById<AppCompatRadioButton>(ViewIds.overlayPermission).setOnClickListener{onSecondToggle(it)}
        findViewById<TextView>(ViewIds.positiveButton).setOnClickListener(this::onCloseClick)
    }

}
