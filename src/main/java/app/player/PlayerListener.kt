package app.player

interface PlayerListener {
    fun onStateChanged(state: Int)
    /**
     * The duration argument is whatever value the player currently keeps as its duration.
     */
    fun onProgress(position: Long, duration: Long)

    fun onLoaded(address: String?, bitrate: Int, duration: Long)
    fun onPlayingChanged(isPlaying: Boolean)
    fun onError(code: Int, message: String?)
}
