package app.utils

import core.SharedInstance

object SharedInstanceHolder {
    /**
     * Created once at file initialisation. Every call returns this same object.
     */
    private val instance= SharedInstance();

    fun getInstance(): SharedInstance {
        return instance
    }
}
