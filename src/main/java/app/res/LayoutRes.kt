package app.res

import com.pelbelia.musicplayer.R

/**
 * The app's layout resources under the names the code uses.
 */
object LayoutRes {
    val dialogGeolocation = R.layout.dialog_geolocation
    val dialogRate = R.layout.dialog_rate
}
