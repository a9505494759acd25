/*
 * Keeps one shared EqualizerSetting and pushes it into an Equalizer, BassBoost and PresetReverb
 * bound to an audio session. applySettings must run before any setter or getPresetName, since they
 * read the lateinit effect fields; it rebuilds the effects, then replays the stored values through
 * the setters. Each setter writes into settings, then into the effect, then notifies every
 * listener with the same settings object.
 */
package app.equalizer

import android.media.audiofx.BassBoost
import android.media.audiofx.Equalizer
import android.media.audiofx.PresetReverb
import com.equalizer.EqualizerSetting
import java.util.concurrent.CopyOnWriteArrayList

object EqualizerController {

    val settings = EqualizerSetting()

    val listeners = CopyOnWriteArrayList<EqualizerListener>()

    lateinit var equalizer: Equalizer

    lateinit var bassBoost : BassBoost

    lateinit var presetReverb: PresetReverb

    fun addListener(listener: EqualizerListener, notifyListener: Boolean = true) {
        // Adding a listener twice keeps one entry, but with notifyListener true it still receives
        // the current settings at once.
        if(!listeners.contains(listener)) listeners.add(listener)
        if(notifyListener) listener.onSettingsChanged(settings)
    }

    /**
     * A negative index yields null, which EqualizerDialog treats as the custom setting.
     */
    fun getPresetName(index: Int) = if(index >= 0) equalizer.getPresetName(index.toShort()) else null

    fun applySettings(audioSessionId: Int, settings: EqualizerSetting) {

        // All three effects are created here at priority 0 before any setter runs, since the
        // setters read these lateinit fields. Those of an earlier call are released first.
        if (this::equalizer.isInitialized) {
            equalizer.release()
            bassBoost.release()
            presetReverb.release()
        }
        equalizer = Equalizer(0, audioSessionId)
        bassBoost = BassBoost(0, audioSessionId)
        presetReverb = PresetReverb(0, audioSessionId)

        setEnabled(settings.enabled)
        applyPreset(settings.effectIndex, settings.brandLevels)
        setBassStrength(settings.bass)
        setReverb(settings.reverb)
    }

    fun removeListener(listener: EqualizerListener) {
        listeners.remove(listener)
    }

    fun setBassStrength(strength: Int) {
        settings.bass = strength
        // Maps v to v*1000/19 with integer division, so 19 gives 1000 and 10 gives 526.
        bassBoost.properties = bassBoost.properties.also { it.strength = ((strength * 1000) / 19).toShort() }
        listeners.forEach { it.onSettingsChanged(settings) }
    }

    fun applyPreset(index: Int, newBrandLevels: ShortArray?) {
        settings.effectIndex = index
        if (newBrandLevels != null) settings.brandLevels = newBrandLevels
        // A non-negative index selects a built-in preset; otherwise each stored level i is written
        // to band i.
        if(index >= 0) equalizer.usePreset(index.toShort())
        else settings.brandLevels.forEachIndexed { i: Int, level: Short -> equalizer.setBandLevel(i.toShort(), level) }
        listeners.forEach { it.onSettingsChanged(settings) }
    }

    fun setEnabled(value: Boolean) {
        settings.enabled = value
        equalizer.setEnabled(value)
        bassBoost.setEnabled(value)
        presetReverb.setEnabled(value)
        listeners.forEach { it.onSettingsChanged(settings) }
    }

    fun setReverb(value: Int) {
        settings.reverb = value
        // Maps v to v*6/19 with integer division, so 19 gives preset 6 and 10 gives 3.
        presetReverb.preset = ((value * 6) / 19).toShort()
        listeners.forEach { it.onSettingsChanged(settings) }
    }
}
