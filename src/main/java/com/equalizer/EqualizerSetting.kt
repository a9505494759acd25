package com.equalizer

/**
 * The equalizer's saved state: on/off, the preset (a negative index means the custom band levels),
 * the band levels in millibels, bass strength and reverb, each 0..19.
 */
class EqualizerSetting {
    var enabled = false
    var effectIndex = 0
    var brandLevels = ShortArray(0)
    var bass = 0
    var reverb = 0
}
