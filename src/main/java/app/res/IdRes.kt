package app.res

import com.pelbelia.musicplayer.R

/**
 * The app's id resources under the names the code uses.
 */
object IdRes {
    val geolocationRemember = R.id.geolocationRemember
    val rateTitle = R.id.rateTitle
    val rateStars = R.id.rateStars
    val rateClose = R.id.rateClose
    val rateHint = R.id.rateHint
    val rateAction = R.id.rateAction
}
