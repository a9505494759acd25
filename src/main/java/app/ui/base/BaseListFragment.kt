package app.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.ui.adapter.ViewHolderAdapter
import app.ui.adapter.ViewHolderItem
import com.pelbelia.musicplayer.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * A screen that lists the data of a source in pages. D is one page's data. The list starts loading
 * in onActivityCreated; a source that emits again (a database query) replaces its page's rows. The
 * next page loads at the end of the list while isLoadable says there is more.
 */
abstract class BaseListFragment<D> : BaseFragment() {
    var swipeRefreshLayout: SwipeRefreshLayout? = null
        private set
    lateinit var recyclerView: RecyclerView
        private set
    lateinit var adapter: ViewHolderAdapter
        private set
    private val subscriptions = CompositeDisposable()
    private var page = 0
    private var loadable = false

    /** A layout with a RecyclerView `recyclerView` and, if the list refreshes by a swipe, a SwipeRefreshLayout `swipeRefreshLayout`. */
    open fun getLayoutId(): Int = R.layout.fragment_list

    abstract fun createDataSource(page: Int): Observable<D>

    abstract fun toViewHolders(data: D?): List<ViewHolderItem>?

    abstract fun isLoadable(data: D?): Boolean

    /** Called after the adapter took a page's rows. */
    open fun onDataLoaded(data: D?, page: Int, rowCount: Int) {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(getLayoutId(), container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val view = requireView()
        adapter = ViewHolderAdapter(requireContext(), null)
        recyclerView = view.findViewById(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = adapter
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(list: RecyclerView, dx: Int, dy: Int) {
                if (loadable && !list.canScrollVertically(1)) load(page + 1)
            }
        })
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout)
        swipeRefreshLayout?.setOnRefreshListener { reload(0) }
        reload(0)
    }

    /** Loads the list again from the given page. */
    fun reload(page: Int) {
        subscriptions.clear()
        load(page)
    }

    private fun load(page: Int) {
        loadable = false
        subscriptions.add(createDataSource(page).observeOn(AndroidSchedulers.mainThread()).subscribe({ data ->
            val rows = toViewHolders(data).orEmpty()
            adapter.setItems(rows, page)
            this.page = page
            loadable = isLoadable(data)
            swipeRefreshLayout?.isRefreshing = false
            onDataLoaded(data, page, rows.size)
        }, { swipeRefreshLayout?.isRefreshing = false }))
    }

    override fun onDestroyView() {
        subscriptions.clear()
        super.onDestroyView()
    }
}
