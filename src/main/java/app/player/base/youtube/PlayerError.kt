package app.player.base.youtube

/**
 * The errors, by the codes the IFrame player reports.
 */
enum class PlayerError(vararg val codes: String) {
    UNKNOWN, INVALID_PARAMETER_IN_REQUEST("2"), HTML_5_PLAYER("5"), VIDEO_NOT_FOUND("100", "105"),
    VIDEO_NOT_PLAYABLE_IN_EMBEDDED_PLAYER("101", "150");

    companion object {
        fun of(code: String?) = values().firstOrNull { code in it.codes } ?: UNKNOWN
    }
}
