package app.player.base.youtube

/**
 * The player states, by the codes the IFrame player reports.
 */
enum class PlayerState(val code: String) {
    UNKNOWN(""), UNSTARTED("-1"), ENDED("0"), PLAYING("1"), PAUSED("2"), BUFFERING("3"), VIDEO_CUED("5");

    companion object {
        fun of(code: String?) = values().firstOrNull { it.code == code } ?: UNKNOWN
    }
}
