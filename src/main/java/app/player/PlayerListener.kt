package app.player

interface PlayerListener {
    fun onStateChanged(state: Int)
    /**
     * The duration argument is whatever value the player currently keeps in position.
     */
    fun onProgress(position: Long, duration: Long)

    fun onLoaded(address: String?, duration: Int, position: Long)
    fun onPlayingChanged(isPlaying: Boolean)
    fun onError(code: Int, message: String?)
}
