package app.player.base.window

import app.player.base.WebViewPlayer

/**
 * Keeps the visible player containers in the order they came to the front. The web player's view
 * is in the front one; when that one is removed, the view goes back to the one before it.
 */
object PlayerContainerManager {
    private val containers = ArrayList<PlayerContainer>()
    private var player: WebViewPlayer<*>? = null

    fun setPlayer(player: WebViewPlayer<*>) {
        this.player = player
    }

    fun bringToFront(container: PlayerContainer) {
        containers.remove(container)
        containers.add(container)
        attachToFront()
    }

    fun removeContainer(container: PlayerContainer) {
        containers.remove(container)
        player?.let { container.detach(it) }
        attachToFront()
    }

    private fun attachToFront() {
        val player = player ?: return
        val front = containers.lastOrNull() ?: return
        // A view has one parent, so the others let go of it first.
        containers.forEach { if (it != front) it.detach(player) }
        front.attach(player)
    }
}
