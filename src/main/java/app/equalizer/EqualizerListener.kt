/*
 * Callback that receives the shared settings object after each EqualizerController change.
 */
package app.equalizer

import com.equalizer.EqualizerSetting

fun interface EqualizerListener {
    fun onSettingsChanged(settings: EqualizerSetting)
}
