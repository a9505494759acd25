/*
 * Opens EqualizerFragment inside ContainerActivity's host activity and works its controls. It
 * checks that the switch, the bass and reverb bars, a band bar and the preset dialog each change
 * both EqualizerController's effects and the equalizer settings in LocalConfig.
 */
package app.equalizer

import android.app.Activity
import android.widget.LinearLayout
import android.widget.SeekBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.test.core.app.ApplicationProvider
import app.local.LocalConfig
import com.google.base.gui.ContainerActivity
import com.pelbelia.musicplayer.ProviderRunner
import com.pelbelia.musicplayer.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(ProviderRunner::class)
class EqualizerScreenTest {
    /**
     * Calls the bar's listener with fromUser true, as a drag would, without sending touch events.
     */
    private fun SeekBar.drag(to: Int) = shadowOf(this).onSeekBarChangeListener.onProgressChanged(this, to, true)

    @Test
    fun changesOnTheScreenApplyToThePlayerAndAreKept() {
        // The intent names the host activity class, which is built with that intent so the
        // fragment lands in R.id.container.
        val intent = ContainerActivity.createIntent(ApplicationProvider.getApplicationContext(), EqualizerFragment(), 1)!!
        val activity = Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent)
            .setup().get() as AppCompatActivity
        val view = activity.supportFragmentManager.findFragmentById(R.id.container)!!.requireView()

        view.findViewById<SwitchCompat>(R.id.equalizer_switch).performClick()
        assertEquals(true to true, EqualizerController.equalizer.enabled to LocalConfig.equalizerSetting.enabled)
        view.findViewById<SeekBar>(R.id.equalizer_bass).drag(19)
        view.findViewById<SeekBar>(R.id.equalizer_reverb).drag(19)
        // The effects get converted values (strength 1000, preset 6), while the settings keep the
        // bar position 19 for both.
        assertEquals(listOf(1000, 6, 19, 19), listOf(EqualizerController.bassBoost.roundedStrength.toInt(),
            EqualizerController.presetReverb.preset.toInt(), LocalConfig.equalizerSetting.bass, LocalConfig.equalizerSetting.reverb))
        // a band moved by hand makes custom levels
        val band = view.findViewById<LinearLayout>(R.id.equalizer_bands).getChildAt(1) as SeekBar
        band.drag(band.max)
        // Index 1 of bandLevelRange is the highest level, and a bar dragged to its max lands
        // there.
        val top = EqualizerController.equalizer.bandLevelRange[1].toInt()
        // Setting a band by hand records effectIndex -1, meaning custom levels rather than a
        // preset.
        assertEquals(listOf(top, top, -1), listOf(EqualizerController.equalizer.getBandLevel(0).toInt(),
            LocalConfig.equalizerSetting.brandLevels[0].toInt(), LocalConfig.equalizerSetting.effectIndex))

        // the preset dialog lists "Customize" and the presets; the last one picked is applied
        view.findViewById<android.view.View>(R.id.equalizer_preset).performClick()
        val rows = ShadowDialog.getLatestDialog().findViewById<LinearLayout>(R.id.presets_container)
        // The rows are "Customize" followed by the presets. Row i picks preset i - 2 here, so with
        // six rows the last row, at index 5, stores effectIndex 4.
        rows.getChildAt(rows.childCount - 1).performClick()
        assertEquals(rows.childCount - 2, LocalConfig.equalizerSetting.effectIndex)
    }
}
