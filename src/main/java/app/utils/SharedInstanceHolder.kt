/*
 * Holds one Gson instance, created when the object is first used, and hands that same instance to
 * every caller.
 */
package app.utils

import com.google.gson.Gson

object SharedInstanceHolder {
    private val instance= Gson();

    fun getInstance(): Gson {
        return instance
    }
}
