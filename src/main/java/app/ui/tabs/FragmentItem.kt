package app.ui.tabs

import android.graphics.drawable.Drawable
import androidx.fragment.app.Fragment

/**
 * Represents a tab item with its title and fragment getter.
 */
data class FragmentItem(
	val title: String?,
	val icon : Drawable? = null,
	val fragmentGetter: () -> Fragment
)
