package com.pelbelia.musicplayer

import android.media.audiofx.Equalizer
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Optional
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowEqualizer

/** The host's part for Equalizer: a band level is a short, which the default (an int) does not fit. */
@Implements(Equalizer::class)
class ShadowBandLevels : ShadowEqualizer() {
    override fun getDefaultParameter(parameter: ByteBuffer): Optional<ByteBuffer> =
        if (parameter.order(ByteOrder.nativeOrder()).getInt(0) == Equalizer.PARAM_BAND_LEVEL) Optional.of(ByteBuffer.wrap(ByteArray(2)))
        else super.getDefaultParameter(parameter)
}
