/*
 * Launches the app as the launcher would and checks its first screen: MainActivity holds
 * MainTabFragment in its content view, with the tabs "My music" and "Library" in that order and
 * the second one, index 1, selected.
 */
package com.pelbelia.musicplayer

import androidx.appcompat.app.AppCompatActivity
import app.ui.main.MainTabFragment
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(ProviderRunner::class)
class MainScreenTest {
    @Test
    fun launcherOpensTheMainTabsWithTheLibrarySelected() {
        val activity = launchApp().get() as AppCompatActivity
        assertTrue(activity is MainActivity)
        val tabsFragment = activity.supportFragmentManager.findFragmentById(R.id.content)
        assertTrue(tabsFragment is MainTabFragment)
        val tabs = tabsFragment!!.requireView().findViewById<TabLayout>(R.id.tabLayout)
        assertEquals(listOf("My music", "Library"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        assertEquals(1, tabs.selectedTabPosition)
    }
}
