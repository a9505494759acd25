package app.music.model

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/**
 * Settings that come from remote config (res/xml/remote_config_defaults.xml holds their defaults).
 */
object AppConfig {
    /** More YouTube Data API keys, given as one comma-separated value. */
    val youtubeKeys: List<String>?
        get() = FirebaseRemoteConfig.getInstance().getString("youtube_keys").split(',').filter { it.isNotBlank() }.ifEmpty { null }

    /** The ad unit of the splash interstitial. */
    val splashAdId: String
        get() = FirebaseRemoteConfig.getInstance().getString("splash_ad_id")
}
