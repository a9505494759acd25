package app.common

/**
 * Receives one result.
 */
fun interface Callback<T> {
    fun onResult(result: T)
}
