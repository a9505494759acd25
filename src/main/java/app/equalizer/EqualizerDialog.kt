/*
 * Shows a dialog listing equalizer presets as tappable text rows, with the current one in red.
 * onCreate builds one row per index starting at -1, the custom setting, and tapping a row applies
 * that preset through EqualizerController and closes the dialog. EqualizerController.applySettings
 * must have run first, because the loop reads its equalizer.
 */
package app.equalizer

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.pelbelia.musicplayer.R

class EqualizerDialog(context: Context) : Dialog(context) {

    private fun onPresetClicked(index: Int, dialog: EqualizerDialog, view: View) {
        // Passing null keeps the stored band levels, so choosing the custom row restores them.
        EqualizerController.applyPreset(index, null)
        dialog.dismiss()
    }

    @SuppressLint("InflateParams")
    fun createPresetView(index: Int): View? {
        // A negative index has no preset name and stands for the custom setting
        val presetName = EqualizerController.getPresetName(index) ?: context.getString(R.string.customize)
        // Returning null makes onCreate skip this index.
        if(presetName.isEmpty()) return null
        val view = LayoutInflater.from(context).inflate(R.layout.item_equalizer_preset, null) as TextView
        view.text = presetName
        if(index == EqualizerController.settings.effectIndex) view.setTextColor(Color.RED)
        view.setOnClickListener { onPresetClicked(index, this, it) }
        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        setContentView(R.layout.dialog_equalizer)
        for(i in -1..EqualizerController.equalizer.numberOfPresets) {
            val presetView = createPresetView(i) ?: continue
            findViewById<LinearLayout>(R.id.presets_container).addView(presetView)
        }

    }
}
