package app.player.base.window

import app.player.base.WebViewPlayer

/**
 * A place that can show a web player's view.
 */
interface PlayerContainer {
    fun attach(player: WebViewPlayer<*>)
    fun detach(player: WebViewPlayer<*>)
}
