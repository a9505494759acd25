package app.player.base.youtube

/**
 * The playback rates the IFrame player offers.
 */
enum class PlaybackRate(val rate: Float) {
    UNKNOWN(0f), RATE_0_25(0.25f), RATE_0_5(0.5f), RATE_1(1f), RATE_1_5(1.5f), RATE_2(2f);

    companion object {
        fun of(rate: String?) = values().firstOrNull { it.rate == rate?.toFloatOrNull() } ?: UNKNOWN
    }
}
