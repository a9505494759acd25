/*
 * Runs the search screen end to end against a local suggestion server and two local songs. The
 * search fragment shows one child at a time in child_fragment: history, suggestions or results.
 * Each step waits for the expected child and its rows before acting, because children are swapped
 * after typing, clicks and back. Results carry a YouTube web tab and a local songs tab. The saved
 * history in LocalConfig is checked as keywords are searched, repeated and deleted, and finally
 * when another screen opens search with a keyword already given.
 */
package app.ui.main

import com.pelbelia.musicplayer.idleUntil
import android.view.View
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import app.local.LocalConfig
import app.music.model.Song
import app.remote.youtube.SuggestionClient
import com.google.android.material.tabs.TabLayout
import com.pelbelia.musicplayer.ProviderRunner
import com.pelbelia.musicplayer.R
import com.pelbelia.musicplayer.activity.MusicContainerActivity
import com.pelbelia.musicplayer.data.MusicDatabase
import com.pelbelia.musicplayer.launchApp
import localserver.SuggestionServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(ProviderRunner::class)
class SearchTest {
    /**
     * These are the suggestions the server holds; the rows below expect only the ones that start
     * with the typed text.
     */
    private val server = SuggestionServer(listOf("lofi beats", "lofi hip hop", "rock"))

    @After
    fun stop() = server.stop()

    private lateinit var search: SearchFragment
    /**
     * The field is looked up on every read, because search is replaced when a new search screen
     * opens.
     */
    private val field get() = search.requireView().findViewById<EditText>(R.id.edittext)

    private fun child(): Fragment? = search.childFragmentManager.findFragmentById(R.id.child_fragment)

    /** Waits for the shown child to be of type T with its list reading [rows]. */
    private inline fun <reified T : app.ui.base.BaseListFragment<*>> awaitRows(rows: List<String>): T {
        // The safe cast means a child of another type, or one with no view yet, just keeps the
        // wait going.
        idleUntil { (child() as? T)?.let { it.view != null && it.recyclerView.texts() == rows } == true }
        return child() as T
    }

    private fun awaitResults(keyword: String): SearchResultFragment {
        idleUntil { (child() as? SearchResultFragment)?.view != null }
        val result = child() as SearchResultFragment
        assertEquals(keyword, field.text.toString())
        val tabs = result.requireView().findViewById<TabLayout>(R.id.tabLayout)
        // Every results screen reached here is checked for these two tabs in this order.
        assertEquals(listOf("Youtube", "Local music"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        return result
    }

    @Test
    fun typedTextSuggestsAndASearchIsSavedAndShowsYouTubeAndLocalResults() {
        // Suggestion requests are pointed at the local server before any screen is created.
        SuggestionClient.baseUrl = server.baseUrl
        MusicDatabase.songDao.insertSongs(
            Song("/music/lofi.mp3", 0, 0, "Lofi Rain", "A", "B", null, null, 100, 0, 0, 1),
            Song("/music/rock.mp3", 0, 0, "Rock On", "A", "B", null, null, 100, 0, 0, 2))
        val main = launchApp().get() as AppCompatActivity
        main.shown<MainTabFragment>().requireView().findViewById<View>(R.id.searchButton).performClick()
        val host = openStarted()
        search = host.shown()
        // History is expected to be empty before any search.
        awaitRows<SearchHistoryFragment>(emptyList())

        // an empty keyword does not search
        search.requireView().findViewById<View>(R.id.button_search).performClick()
        // The click leaves history as the child, so nothing was searched.
        assertTrue(child() is SearchHistoryFragment)

        field.setText("lo")
        awaitRows<SearchSuggestionFragment>(listOf("lofi beats", "lofi hip hop"))
        field.setText("lofi")
        // The IME search action runs the search and saves the keyword.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val result = awaitResults("lofi")
        idleUntil { result.childFragmentManager.fragments.any { it is OnlineWebFragment && it.view != null } }
        val web = result.childFragmentManager.fragments.filterIsInstance<OnlineWebFragment>().single()
        // The YouTube tab loads the results page with the keyword as search_query.
        assertEquals("https://www.youtube.com/results?search_query=lofi",
            shadowOf(web.requireView().findViewById<WebView>(R.id.webview)).lastLoadedUrl)
        result.requireView().findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        // The local tab lists the matching songs, which here is only Lofi Rain.
        idleUntil { result.childFragmentManager.fragments.filterIsInstance<SearchSongsFragment>().singleOrNull()?.let { it.view != null && it.recyclerView.texts() == listOf("Lofi Rain") } == true }

        // the field opens the history, back returns to the results; a suggestion searches
        field.performClick()
        awaitRows<SearchHistoryFragment>(listOf("lofi"))
        // Back from history returns to the earlier results instead of closing the screen.
        host.onBackPressed()
        awaitResults("lofi")
        assertTrue(!host.isFinishing)
        field.performClick()
        awaitRows<SearchHistoryFragment>(listOf("lofi"))
        field.setText("r")
        // Tapping a suggestion row runs that search.
        awaitRows<SearchSuggestionFragment>(listOf("rock")).recyclerView.row(0).performClick()
        // the new results open on the tab chosen last
        assertEquals(1, awaitResults("rock").requireView().findViewById<ViewPager2>(R.id.viewPager).currentItem)
        // The newest keyword comes first.
        assertEquals(listOf("rock", "lofi"), LocalConfig.searchHistory)

        // a history row searches again, moving its keyword to the front without a repeat; a row deletes
        field.performClick()
        // Row 1 is lofi, and searching it again moves it to the front.
        awaitRows<SearchHistoryFragment>(listOf("rock", "lofi")).recyclerView.row(1).performClick()
        awaitResults("lofi")
        field.performClick()
        // Delete on row 1 removes rock from both the list and the saved history.
        awaitRows<SearchHistoryFragment>(listOf("lofi", "rock")).recyclerView.row(1).findViewById<View>(R.id.delete).performClick()
        awaitRows<SearchHistoryFragment>(listOf("lofi"))
        assertEquals(listOf("lofi"), LocalConfig.searchHistory)

        // a screen that hands a keyword over (a song's title) opens on its results
        MusicContainerActivity.start(host, SearchFragment().setKeyword("rock"), 1)
        search = openStarted().shown()
        awaitResults("rock")
        assertEquals(listOf("rock", "lofi"), LocalConfig.searchHistory)
    }
}
