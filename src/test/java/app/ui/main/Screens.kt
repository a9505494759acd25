package app.ui.main

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.pelbelia.musicplayer.R
import com.pelbelia.musicplayer.idleUntil
import com.pelbelia.musicplayer.launchApp

/** Starts the activity the app asked for last, as the system would. */
fun openStarted(): AppCompatActivity = com.pelbelia.musicplayer.openStarted().get() as AppCompatActivity

inline fun <reified T : Fragment> AppCompatActivity.shown(): T =
    supportFragmentManager.fragments.filterIsInstance<T>().first()

/** The launcher's main screen with the "My music" tab chosen. */
fun openMyMusic(): PersonalFragment {
    val main = launchApp().get() as AppCompatActivity
    val tabs = main.shown<MainTabFragment>()
    tabs.requireView().findViewById<TabLayout>(R.id.tabLayout).getTabAt(0)!!.select()
    var personal: PersonalFragment? = null
    idleUntil {
        personal = tabs.childFragmentManager.fragments.filterIsInstance<PersonalFragment>().firstOrNull()
        personal?.view != null
    }
    return personal!!
}

/** Lays the list out as a screen would and reads the text of [id] in each row. */
fun RecyclerView.texts(id: Int = R.id.title): List<String> =
    (0 until rows()).map { getChildAt(it).findViewById<TextView>(id).text.toString() }

fun RecyclerView.rows(): Int {
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 8000)
    return childCount
}

fun RecyclerView.row(i: Int): View {
    rows()
    return getChildAt(i)
}
