/*
 * Lists search suggestions for a keyword fetched through SuggestionClient, and passes a tapped
 * suggestion to the parent SearchFragment's performSearch. The response is a JSON array, and its
 * element at index 1 holds the suggestion strings, which parseSuggestions turns into a list. The
 * keyword comes from params, set by setKeyword before the fragment is shown, and is read in
 * onActivityCreated before the base class begins loading.
 */
package app.ui.main

import android.os.Bundle
import com.google.gson.JsonArray
import com.pelbelia.musicplayer.fragment.viewholder.SearchSuggestionViewHolder
import app.remote.youtube.SuggestionClient
import app.ui.base.BaseListFragment
import app.ui.base.ClickListener
import app.ui.adapter.ViewHolderItem
import io.reactivex.Observable

class SearchSuggestionFragment : BaseListFragment<List<String>?>() {

    private lateinit var keyword: String

    /**
     * Entries that are not strings are ignored, and nothing happens when the parent is not a
     * SearchFragment.
     */
    val suggestionListener = object : ClickListener {
        override fun onClick(entry: Any?) {
            if (entry is String) {
                (parentFragment as? SearchFragment)?.performSearch(entry)
            }
        }
    }

    /**
     * For example, a response ["abc", ["abc song", "abc live"]] gives the list ["abc song", "abc
     * live"].
     */
    private fun parseSuggestions(response: JsonArray): Observable<List<String>?> {
        val suggestions = response.get(1) as? JsonArray
        var stringList: ArrayList<String>? = null
        if (suggestions != null) {
            // Sized to the number of suggestions so the list does not grow while it is filled.
            stringList = ArrayList(suggestions.size())
            suggestions.forEach {
                stringList.add(it.asString)
            }
        }
        return Observable.fromArray(stringList)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun setKeyword(keyword: String): SearchSuggestionFragment {
        params.putString("keyword", keyword)
        return this
    }

    override fun createDataSource(page: Int): Observable<List<String>?> {
        // flatMap turns each network response into the single parsed list that the base class
        // receives.
        return SuggestionClient.service.getSuggestions(keyword).flatMap(::parseSuggestions)
    }

    override fun toViewHolders(list: List<String>?): List<ViewHolderItem>? {
        // Every view holder shares suggestionListener, so a tap sends that row's string to the
        // parent search.
        return list?.map { SearchSuggestionViewHolder.create(it, suggestionListener) }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // Set before super.onActivityCreated so the lateinit keyword is ready if the base class
        // calls createDataSource during that call.
        keyword = params.getString("keyword", "")
        super.onActivityCreated(savedInstanceState)
        (parentFragment as? SearchFragment)?.focusSearchField()
        // Pull-to-refresh is off, and with isLoadable false the suggestions load as one page.
        swipeRefreshLayout?.isEnabled = false
    }

    override fun isLoadable(list: List<String>?): Boolean {
        return false
    }

    override fun onBackPressed(): Boolean {
        return false
    }
}
