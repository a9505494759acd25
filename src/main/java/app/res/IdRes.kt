package app.res

import com.pelbelia.musicplayer.R

/**
 * The app's id resources under the names the code uses.
 */
object IdRes {
    val geolocationRemember = R.id.geolocationRemember
}
