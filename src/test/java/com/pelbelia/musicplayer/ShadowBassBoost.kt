package com.pelbelia.musicplayer

import android.media.audiofx.BassBoost
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Optional
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAudioEffect

/**
 * The host's part for BassBoost: its strength is a short, which Robolectric's default audio-effect
 * parameter (an int) does not fit.
 */
@Implements(BassBoost::class)
class ShadowBassBoost : ShadowAudioEffect() {
    override fun getDefaultParameter(parameter: ByteBuffer): Optional<ByteBuffer> =
        if (parameter.order(ByteOrder.nativeOrder()).getInt(0) == BassBoost.PARAM_STRENGTH) Optional.of(ByteBuffer.wrap(ByteArray(2)))
        else super.getDefaultParameter(parameter)
}
