/*
 * Records whether a step was initialized, its last error and a success flag. isReady means nothing
 * is pending, either because the step was never initialized or because it failed.
 */
package ads.state

class AdResult(
        private var initialized: Boolean = false,
        private var error: Any? = null,
        var succeed: Boolean = true
) {
    /**
     * For example, after setInitialized with no error, isReady is false. A later setError makes it
     * true, and markSucceeded or reset makes it false again.
     */
    val isReady: Boolean
        get() = !initialized || error != null

    fun setError(extra: Any) {
        succeed = false
        error = extra
    }

    fun setInitialized() {
        initialized = true
    }

    fun reset() {
        error = null
        succeed = false
    }

    fun markSucceeded() {
        succeed = true
        error = null
    }

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o !is AdResult) return false

        if (initialized != o.initialized) return false
        if (error != o.error) return false
        return succeed == o.succeed
    }

    override fun hashCode(): Int {
        var result = if (initialized) 1 else 0
        result = 31 * result + (error?.hashCode() ?: 0)
        result = 31 * result + (if (succeed) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "AdResult(init=$initialized, error=$error, succeed=$succeed)"
    }
}
