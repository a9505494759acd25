package app.ui.main

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import app.ViewIds
import app.ui.adapter.ViewHolderItem
import app.ui.base.BaseListFragment
import com.google.base.download.data.DownloadDatabase
import com.google.base.download.data.DownloadRecord
import com.google.base.gui.base.viewholder.DownloadViewHolder
import com.pelbelia.musicplayer.R
import io.reactivex.Observable

/**
 * Every download record, newest first, one DownloadViewHolder row each. The list follows
 * the record table, so a status the download service writes shows at once.
 */
class DownloadsFragment : BaseListFragment<List<DownloadRecord>>() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_downloads
    }

    override fun onBackPressed(): Boolean {
        return false
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        requireView().findViewById<View>(ViewIds.backButton).setOnClickListener {
            activity?.onBackPressed()
        }
    }

    /**
     * One page only: every change of the table emits the whole list again.
     */
    override fun createDataSource(page: Int): Observable<List<DownloadRecord>> {
        val records = DownloadDatabase.getDatabase(requireContext()).downloadDao.observeAll()
        return Observable.create { emitter ->
            val observer = Observer<List<DownloadRecord>> { emitter.onNext(it) }
            records.observeForever(observer)
            emitter.setCancellable { records.removeObserver(observer) }
        }
    }

    override fun toViewHolders(data: List<DownloadRecord>?): List<ViewHolderItem>? {
        return data?.map { ViewHolderItem(DownloadViewHolder.TAG, it) }
    }

    override fun isLoadable(data: List<DownloadRecord>?): Boolean {
        return false
    }
}
