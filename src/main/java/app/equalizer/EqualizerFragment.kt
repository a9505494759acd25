package app.equalizer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import app.ViewIds
import app.ui.base.BaseFragment
import com.equalizer.EqualizerSetting
import com.pelbelia.musicplayer.R

/**
 * The equalizer screen: on/off, preset (picked in EqualizerDialog), band levels, bass and reverb.
 * Every change goes to EqualizerController, which the player's listener keeps in LocalConfig.
 */
class EqualizerFragment : BaseFragment() {

    /**
     * Shows the settings after every change, made here or in the preset dialog.
     */
    private val settingsListener = EqualizerListener { showSettings(it) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_equalizer, container, false)
    }

    override fun onBackPressed(): Boolean {
        return false
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        with(requireView()) {
            findViewById<View>(ViewIds.backButton).setOnClickListener { activity?.onBackPressed() }
            findViewById<SwitchCompat>(R.id.equalizer_switch).setOnCheckedChangeListener { _, checked ->
                // Showing the settings sets the switch too; only a real change goes on.
                if (checked != EqualizerController.settings.enabled) EqualizerController.setEnabled(checked)
            }
            findViewById<View>(R.id.equalizer_preset).setOnClickListener { EqualizerDialog(requireContext()).show() }

            val equalizer = EqualizerController.equalizer
            val minLevel = equalizer.bandLevelRange[0]
            val bands = findViewById<LinearLayout>(R.id.equalizer_bands)
            for (band in 0 until equalizer.numberOfBands) {
                val label = TextView(context)
                label.text = getString(R.string.equalizer_band, equalizer.getCenterFreq(band.toShort()) / 1000)
                bands.addView(label)
                val seekBar = SeekBar(context)
                seekBar.max = equalizer.bandLevelRange[1] - minLevel
                seekBar.setOnSeekBarChangeListener(UserChange { setBandLevel(band, it + minLevel) })
                bands.addView(seekBar)
            }
            findViewById<SeekBar>(R.id.equalizer_bass).setOnSeekBarChangeListener(UserChange { EqualizerController.setBassStrength(it) })
            findViewById<SeekBar>(R.id.equalizer_reverb).setOnSeekBarChangeListener(UserChange { EqualizerController.setReverb(it) })
        }

        // Added with notify, so the screen starts with the current settings.
        EqualizerController.addListener(settingsListener)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EqualizerController.removeListener(settingsListener)
    }

    /**
     * A changed band makes custom levels: the levels the equalizer has now, with this band's new
     * level.
     */
    private fun setBandLevel(band: Int, level: Int) {
        val equalizer = EqualizerController.equalizer
        val levels = ShortArray(equalizer.numberOfBands.toInt()) { equalizer.getBandLevel(it.toShort()) }
        levels[band] = level.toShort()
        EqualizerController.applyPreset(-1, levels)
    }

    private fun showSettings(settings: EqualizerSetting) {
        val view = view ?: return
        val equalizer = EqualizerController.equalizer
        view.findViewById<SwitchCompat>(R.id.equalizer_switch).isChecked = settings.enabled
        view.findViewById<TextView>(R.id.equalizer_preset).text =
            EqualizerController.getPresetName(settings.effectIndex) ?: getString(R.string.customize)
        // The band rows alternate label and seek bar.
        val bands = view.findViewById<LinearLayout>(R.id.equalizer_bands)
        for (band in 0 until equalizer.numberOfBands) {
            (bands.getChildAt(band * 2 + 1) as SeekBar).progress = equalizer.getBandLevel(band.toShort()) - equalizer.bandLevelRange[0]
        }
        view.findViewById<SeekBar>(R.id.equalizer_bass).progress = settings.bass
        view.findViewById<SeekBar>(R.id.equalizer_reverb).progress = settings.reverb
    }

    /**
     * Passes on the progress of changes the user makes.
     */
    private class UserChange(private val onChange: (Int) -> Unit) : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            if (fromUser) onChange(progress)
        }

        override fun onStartTrackingTouch(seekBar: SeekBar?) {}

        override fun onStopTrackingTouch(seekBar: SeekBar?) {}
    }
}
