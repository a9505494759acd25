package com.google.adskit

import com.pelbelia.musicplayer.R

/**
 * The view ids a native ad layout gives its parts.
 */
object AdViewIds {
    val icon = R.id.ad_icon
    val title = R.id.ad_title
    val description = R.id.ad_description
    val callToAction = R.id.ad_call_to_action
    val source = R.id.ad_source
    val adLogo = R.id.ad_logo
    val image = R.id.ad_image
    val media = R.id.ad_media
}
