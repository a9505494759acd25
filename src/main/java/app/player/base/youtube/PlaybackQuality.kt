package app.player.base.youtube

/**
 * The playback qualities, by the names the IFrame player reports.
 */
enum class PlaybackQuality(val code: String) {
    UNKNOWN(""), SMALL("small"), MEDIUM("medium"), LARGE("large"), HD720("hd720"), HD1080("hd1080"),
    HIGH_RES("highres"), DEFAULT("default");

    companion object {
        fun of(code: String?) = values().firstOrNull { it.code == code } ?: UNKNOWN
    }
}
