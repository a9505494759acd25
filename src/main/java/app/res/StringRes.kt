package app.res

import com.pelbelia.musicplayer.R

/**
 * The app's string resources under the names the code uses.
 */
object StringRes {
    val geolocationPrompt = R.string.geolocation_prompt
    val sslError = R.string.ssl_error
    val rateActionNegative = R.string.rate_action_negative
    val rateActionPositive = R.string.rate_action_positive
}
