/*
 * Shows the search results for one keyword in two tabs, a web page for the online search URL and a
 * local song search, inside a ViewPager2 linked to a TabLayout. The keyword is put into params by
 * setKeyword before the fragment is shown and is read in onActivityCreated. When the parent is a
 * SearchFragment, the keyword is saved to it, and the selected tab index is restored from it on
 * creation and written back in onDestroyView. This keeps the chosen tab when the view is rebuilt.
 * Back presses go to the current tab's fragment when it handles them.
 */
package app.ui.main

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.pelbelia.musicplayer.R
import app.ViewIds
import com.google.android.material.tabs.TabLayoutMediator
import app.glide.buildSearchUrl
import app.ui.base.BackPressHandler
import app.ui.base.BaseFragment
import app.ui.tabs.FragmentItem
import app.ui.tabs.FragmentTabAdapter
import app.utils.ResourceUtils

class SearchResultFragment : BaseFragment() {

    private lateinit var adapter: FragmentTabAdapter
    private lateinit var fragmentList: List<FragmentItem>

    /**
     * Titles are taken from fragmentList by position, so the tab order matches the adapter's
     * pages.
     */
    private fun bindTab(tab: TabLayout.Tab, i: Int) {
        tab.setText(fragmentList[i].title)
    }

    override fun onDestroyView() {
        // The current page is saved before super.onDestroyView, while requireView still returns
        // the view.
        val fragment = parentFragment
        if (fragment is SearchFragment) {
            val viewPager = requireView().findViewById<ViewPager2>(ViewIds.viewPager)
            fragment.setSelectedIndex(viewPager.currentItem)
        }
        super.onDestroyView()
    }

    /**
     * Returns this so the call can be chained at construction; the keyword is read only in
     * onActivityCreated.
     */
    fun setKeyword(keyword: String): SearchResultFragment {
        params.putString("keyword", keyword)
        return this
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A missing keyword becomes the empty string, which is then used for both tabs.
        val keyword = params.getString("keyword", "")
        val container = parentFragment
        if (container is SearchFragment) {
            container.saveKeyword(keyword)
        }
        // Both factory lambdas capture the keyword, so each tab's fragment is built for the same
        // search.
        fragmentList = listOf(
            FragmentItem("Youtube") {
                OnlineWebFragment().withUrl(buildSearchUrl(keyword))
            },
            FragmentItem(ResourceUtils.getString(R.string.local_music)) {
                SearchSongsFragment().setKeyword(keyword)
            }
        )
        adapter = FragmentTabAdapter(this, fragmentList)
        val viewPager = requireView().findViewById<ViewPager2>(ViewIds.viewPager)
        viewPager.adapter = adapter
        val searchFragment = parentFragment as? SearchFragment
        // Restores the saved tab without animation, and without a SearchFragment parent the first
        // tab (index 0) is shown.
        viewPager.setCurrentItem(searchFragment?.getSelectedIndex() ?: 0, false)
        requireView().findViewById<TabLayout>(ViewIds.tabLayout).tabMode = TabLayout.MODE_FIXED
        val tabLayout = requireView().findViewById<TabLayout>(ViewIds.tabLayout)
        // Unselected tab text is black and the selected tab text is red.
        tabLayout.setTabTextColors(Color.BLACK, Color.RED)
        // attach() links the tabs to the pages and calls bindTab for each position.
        TabLayoutMediator(tabLayout, viewPager) { tab, position -> bindTab(tab, position) }.attach()
    }

    override fun onBackPressed(): Boolean {
        val viewPager = requireView().findViewById<ViewPager2>(ViewIds.viewPager)
        // When no fragment is cached for the current page, or it is not a BackPressHandler, false
        // is returned.
        val fragment = adapter.getCachedFragment(viewPager.currentItem)
        if (fragment is BackPressHandler) {
            return fragment.onBackPressed()
        }
        return false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_search_result, container, false)
    }
}
