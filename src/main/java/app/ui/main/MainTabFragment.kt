/*
 * A main screen with a menu button, a search button and a two-page ViewPager2 whose pages and tab
 * labels both come from the tabs list. FragmentTabAdapter builds each page from a FragmentItem's
 * fragmentGetter, and TabLayoutMediator labels each tab with that item's title. Back presses are
 * offered to the page currently shown.
 */
package app.ui.main

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.pelbelia.musicplayer.MainActivity
import com.pelbelia.musicplayer.R
import app.ViewIds
import com.pelbelia.musicplayer.activity.MusicContainerActivity
import app.ui.base.BaseFragment
import app.ui.base.BackPressHandler
import app.ui.tabs.FragmentItem
import app.ui.tabs.FragmentTabAdapter
import app.utils.ResourceUtils
import com.google.android.material.tabs.TabLayoutMediator

class MainTabFragment : BaseFragment() {

    private var tabAdapter: FragmentTabAdapter? = null

    /**
     * addTabs also reads this list by position, so its order sets both the page order and the tab
     * labels.
     */
    private val tabs = mutableListOf(
        FragmentItem(ResourceUtils.getString(R.string.my_music), fragmentGetter = { PersonalFragment() }),
        FragmentItem(ResourceUtils.getString(R.string.library), fragmentGetter = {
            OnlineWebFragment().withUrl("https://www.youtube.com/channel/UC-9-kyTW8ZkZNDHQJ6FgpwQ")
        })
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_main_tab, container, false)
    }

    override fun onBackPressed(): Boolean {
        // Before addTabs runs there is no adapter, so fragment is null and false is returned.
        // Otherwise, only a current page that is a BackPressHandler can consume the press.
        val fragment = tabAdapter?.let {
            it.getCachedFragment(requireView().findViewById<ViewPager2>(ViewIds.viewPager).currentItem)
        }
        return fragment is BackPressHandler && fragment.onBackPressed()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The drawer toggles only when the host activity is a MainActivity.
        requireView().findViewById<ImageView>(ViewIds.menuButton).setOnClickListener {
            (activity as? MainActivity)?.toggleDrawer()
        }

        requireView().findViewById<ImageView>(ViewIds.searchButton).setOnClickListener {
            MusicContainerActivity.start(context, SearchFragment(), 1)
        }

        addTabs()
    }

    private fun addTabs() {
        tabAdapter = FragmentTabAdapter(this, tabs)
        with(requireView().findViewById<ViewPager2>(ViewIds.viewPager)) {
            adapter = tabAdapter
            // Opens on the second page, the library tab, without a scroll animation.
            setCurrentItem(1, false)
        }

        with(requireView().findViewById<TabLayout>(ViewIds.tabLayout)) {
            tabMode = TabLayout.MODE_AUTO
            // Unselected tab text is black, and the selected tab's text is red.
            setTabTextColors(Color.BLACK, Color.RED)

            // attach keeps tab selection and page swipes in step, and the lambda sets each tab's
            // text from tabs at the same position.
            TabLayoutMediator(this, requireView().findViewById<ViewPager2>(ViewIds.viewPager)) { tab, position ->
                tab.text = tabs[position].title
            }.attach()
        }
    }

}
