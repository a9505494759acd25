/*
 * Holds a placement id and its listeners; addListener skips duplicates, and the copy-on-write list
 * lets listeners remove themselves during dispatch.
 */
package app.ads.placement

import java.util.concurrent.CopyOnWriteArrayList

abstract class AdPlacement(val placementId: String) {

    val listeners = CopyOnWriteArrayList<AdListener>()

    fun addListener(listener: AdListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun removeListener(listener: AdListener) {
        listeners.remove(listener)
    }
}
