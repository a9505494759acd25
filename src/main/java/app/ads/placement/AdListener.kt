/*
 * Placement event callbacks, each empty by default so overriding is optional.
 */
package app.ads.placement

abstract class AdListener {
    open fun onClicked() {}
    open fun onDismissed() {}
    open fun onImpression() {}
    open fun onLoaded() {}
    open fun onPrepared() {}
    open fun onError(e: Any) {}
}
