/*
 * Runs the search screen: a text field in the toolbar and one child slot that shows search
 * history, live suggestions or results. Typing drives the text watcher, which sets the cancel
 * button's visibility and the search button's colour and swaps history or suggestions into the
 * slot. Submitting by keyboard action or by the search button hides the keyboard and shows a
 * result fragment. The field has two modes. focusSearchField makes it editable. saveKeyword stores
 * the keyword at the head of LocalConfig.searchHistory, locks the field and makes a tap reopen
 * history.
 */
package app.ui.main

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import app.utils.ResourceUtils
import app.ui.base.BaseFragment
import app.ui.base.BackPressHandler
import app.local.LocalConfig
import app.music.player.util.KeyboardUtils
import com.pelbelia.musicplayer.R

class SearchFragment : BaseFragment() {

    /**
     * Empty or null text always returns to history. Non-empty text shows suggestions only while
     * the field is focusable. So the setText in saveKeyword, which runs after focus is turned off,
     * updates the buttons without replacing the results.
     */
    private val textWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            if (s == null || s.isEmpty()) {
                view?.findViewById<ImageView>(R.id.button_cancel)!!.visibility = View.GONE
                view?.findViewById<TextView>(R.id.button_search)!!.setTextColor(ResourceUtils.getColor(R.color.black50))
                showFragment(SearchHistoryFragment())
            } else {
                view?.findViewById<ImageView>(R.id.button_cancel)!!.visibility = View.VISIBLE
                view?.findViewById<TextView>(R.id.button_search)!!.setTextColor(ResourceUtils.getColor(R.color.colorAccent))

                if (searchField!!.isFocusable) {
                    showFragment(SearchSuggestionFragment().setKeyword(s.toString()))
                }
            }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
    }

    /**
     * This value is held for callers through getSelectedIndex and setSelectedIndex.
     */
    private var selectedIndex: Int = 0

    /**
     * These listeners are kept as fields so the same instances can be attached and detached as the
     * field switches mode.
     */
    private val editorActionListener = TextView.OnEditorActionListener { v, actionId, event -> onEditorAction(v, actionId, event) }
    private val historyClickListener = View.OnClickListener { onHistoryClicked(it) }

    /**
     * The history is added to the back stack, so pressing back from it returns the slot to the
     * fragment it held before.
     */
    private fun onHistoryClicked(it: View) {
        showFragment(SearchHistoryFragment(), true)
    }

    /**
     * The method returns true for every action, so every editor action counts as handled. Only the
     * search action starts a search.
     */
    private fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            KeyboardUtils.hide(view?.findViewById<View>(R.id.edittext))
            performSearch(searchField!!.text.toString())
        }

        return true
    }

    /**
     * The field is looked up on each access, so it is null whenever the fragment has no view.
     */
    private val searchField: EditText? get() = view?.findViewById(R.id.edittext)

    /**
     * A child that implements BackPressHandler may consume back first. Otherwise the current child
     * is removed and the child back stack is popped. The return value tells whether that pop
     * happened.
     */
    override fun onBackPressed(): Boolean {
        val f = childFragmentManager.findFragmentById(R.id.child_fragment)

        if (f is BackPressHandler && f.onBackPressed()) {
            return true
        }

        if (f != null)
            childFragmentManager.beginTransaction().remove(f).commit()

        return childFragmentManager.popBackStackImmediate()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_search, container, false)
    }

    /**
     * Replace keeps one child in the slot at a time. Without addToStack, back cannot return to the
     * child that was replaced.
     */
    fun showFragment(f: Fragment, addToStack: Boolean = false) {
        val t = childFragmentManager.beginTransaction()
        t.replace(R.id.child_fragment, f)
        if (addToStack) {
            t.addToBackStack(null)
        }
        t.commit()
    }

    /**
     * Null or empty keywords are ignored. Popping first drops a history entry pushed by
     * onHistoryClicked, so the result replaces it and does not leave it on the back stack.
     */
    fun performSearch(keyword: String?) {
        if (keyword.isNullOrEmpty()) {
            return
        }

        childFragmentManager.popBackStackImmediate()

        showFragment(SearchResultFragment().setKeyword(keyword))
    }

    fun getSelectedIndex(): Int {
        return selectedIndex
    }

    private fun onBackClicked(v: View?) {
        activity?.onBackPressed()
    }

    private fun onClearText(v: View?) {
        searchField!!.setText(null)
    }

    private fun onSearchSubmit(v: View?) {
        KeyboardUtils.hide(view?.findViewById<View>(R.id.edittext))

        performSearch(searchField!!.text.toString())
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        (activity as AppCompatActivity).setSupportActionBar(view?.findViewById<Toolbar>(R.id.toolbar))

        view?.findViewById<ImageView>(R.id.button_back)!!.setOnClickListener{ onBackClicked(it) }
        view?.findViewById<ImageView>(R.id.button_cancel)!!.setOnClickListener{ onClearText(it) }
        view?.findViewById<TextView>(R.id.button_search)!!.setOnClickListener{ onSearchSubmit(it) }

        searchField!!.addTextChangedListener(textWatcher)

        // A keyword stored by setKeyword opens results straight away. A missing key or a null
        // value reads back as the empty default, which shows history instead.
        val keyword = getParams().getString(KEYWORD, "")

        if (keyword.isNotEmpty()) {
            performSearch(keyword)
        } else {
            showFragment(SearchHistoryFragment())
        }
    }

    /**
     * This stores the keyword in the params bundle and returns this, so it can be chained when the
     * fragment is created.
     */
    fun setKeyword(keyword: String?): SearchFragment {
        getParams().putString(KEYWORD, keyword)
        return this
    }

    fun setSelectedIndex(index: Int) {
        selectedIndex = index
    }

    /**
     * This puts the field into edit mode: it is made focusable, the keyboard is shown,
     * tap-to-history is removed and the editor action listener is attached. SearchHistoryFragment
     * calls it when it starts.
     */
    fun focusSearchField() {
        searchField!!.isFocusable = true
        searchField!!.isFocusableInTouchMode = true
        searchField!!.requestFocus()
        KeyboardUtils.show(searchField)
        searchField!!.setOnClickListener(null)
        searchField!!.setOnEditorActionListener(editorActionListener)
    }

    /**
     * The keyword moves to the front of the history and any earlier copy is dropped; for example
     * [b, a] with a gives [a, b]. The field then becomes read-only and a tap on it reopens
     * history.
     */
    fun saveKeyword(keyword: String) {
        val list = LocalConfig.searchHistory
        list.remove(keyword)
        list.add(0, keyword)
        LocalConfig.searchHistory = list

        searchField!!.isFocusable = false
        searchField!!.isFocusableInTouchMode = false
        searchField!!.setOnEditorActionListener(null)
        searchField!!.setOnClickListener(historyClickListener)
        searchField!!.setText(keyword)
    }

    companion object {
        const val KEYWORD = "keyword"
    }

}
