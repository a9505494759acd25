/*
 * Shows two radio buttons that reflect whether storage and overlay permissions are granted, and
 * lets the user request each one by tapping it. Each tap calls a request helper with a pair of
 * callbacks that check or uncheck the matching button, so the final state follows the outcome of
 * the request rather than the tap. The initial states are read once in onCreate, and the close
 * button only dismisses.
 */
package app.ui.dialog2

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

class PermissionsDialog(context: Context) : Dialog(context) {

    private fun onStorageToggle(view: View) {
        // checkStorage and uncheckStorage are passed as the success and failure callbacks; which
        // one runs, and when, is decided by requestStoragePermission.
        requestStoragePermission(this::checkStorage, this::uncheckStorage)
    }

    private fun checkStorage(){
        findViewById<AppCompatRadioButton>(ViewIds.storagePermission).isChecked = true
    }

    private fun uncheckStorage(){
        findViewById<AppCompatRadioButton>(ViewIds.storagePermission).isChecked = false
    }

    private fun onOverlayToggle(view: View) {
        requestOverlayThen(this::checkOverlay, this::uncheckOverlay)
    }

    private fun checkOverlay(){
        findViewById<AppCompatRadioButton>(ViewIds.overlayPermission).isChecked = true
    }

    private fun uncheckOverlay(){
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

        // These values are read at creation, so later permission changes show only through the
        // toggle callbacks.
        findViewById<AppCompatRadioButton>(ViewIds.storagePermission).isChecked = hasStoragePermission()
        findViewById<AppCompatRadioButton>(ViewIds.storagePermission).setOnClickListener{onStorageToggle(it)}
        findViewById<AppCompatRadioButton>(ViewIds.overlayPermission).isChecked = hasOverlayPermission()
        findViewById<AppCompatRadioButton>(ViewIds.overlayPermission).setOnClickListener{onOverlayToggle(it)}
        findViewById<TextView>(ViewIds.positiveButton).setOnClickListener(this::onCloseClick)
    }

}
