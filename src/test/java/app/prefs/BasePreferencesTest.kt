/*
 * Checks whom preference listeners hear. One registered under ALL with true hears every changed
 * key and is called right away with __ALL__. A keyed listener hears only its own key and stops
 * after removal.
 */
package app.prefs

import com.pelbelia.musicplayer.ProviderRunner
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(ProviderRunner::class)
class BasePreferencesTest {
    private object Prefs : BasePreferences() {
        override fun getPreferenceName() = "test"
    }

    private class Recorder(val name: String, val log: MutableList<String>) : PreferenceListener {
        override fun onChanged(key: String) {
            log.add("$name:$key")
        }
    }

    @Test
    fun listenersHearTheirKeyAndAllKeysInOrder() {
        val log = ArrayList<String>()
        val a = Recorder("a", log)
        val all = Recorder("all", log)
        Prefs.addListener("a", a, false)
        // Adding the same listener a second time still leaves one entry, as the single a:a in the
        // log shows.
        Prefs.addListener("a", a, false)
        Prefs.addListener(BasePreferences.ALL, all, true)
        assertEquals(listOf("all:__ALL__"), log)
        log.clear()

        Prefs.getPreferences().edit().putInt("a", 1).commit()
        Prefs.getPreferences().edit().putInt("b", 1).commit()
        // For the same change, the ALL listener runs before the keyed one.
        assertEquals(listOf("all:a", "a:a", "all:b"), log)

        log.clear()
        Prefs.removeListener("a", a)
        Prefs.getPreferences().edit().putInt("a", 2).commit()
        assertEquals(listOf("all:a"), log)

        // clear() reports a null key, which no listener is registered under
        Prefs.getPreferences().edit().clear().commit()
        assertEquals(listOf("all:a"), log)
    }
}
