package app.ui.tabs

import android.graphics.drawable.Drawable
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import java.util.HashMap

/**
 * Adapter for tab fragments that keeps a reference to each created fragment by position.
 */
open class FragmentTabAdapter(
	fragment: Fragment,
	private val items: List<FragmentItem>
) : FragmentStateAdapter(fragment), TabInfoProvider {
	
	// Fragments created so far, by position
	private val fragments = HashMap<Int, Fragment>()
	
	override fun createFragment(position: Int): Fragment {
		val fragment = items[position].fragmentGetter()
		fragments[position] = fragment
		return fragment
	}
	
	/**
	 * Returns the fragment created for the given position, if any.
	 */
	fun getCachedFragment(position: Int): Fragment? {
		return fragments[position]
	}
	
	override fun getPageTitle(position: Int): String? {
		return items[position].title
	}
	override fun getItemCount(): Int = items.size
	
	override fun getPageIcon(position: Int): Drawable?{
		return items[position].icon

	}
}
