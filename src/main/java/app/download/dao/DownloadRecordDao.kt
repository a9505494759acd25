/*
 * Declares storage for download records, each addressed by url, parent path and name together;
 * getAll reads the list once, while observeAll returns it as LiveData.
 */
package app.download.dao

import androidx.lifecycle.LiveData
import com.google.base.download.data.DownloadRecord

/**
 * 下载项的操作API
 */
interface DownloadRecordDao {
    fun insert(vararg records: DownloadRecord)
    fun findRecord(url: String, parentPath: String, name: String): DownloadRecord?
    fun getAll(): List<DownloadRecord>
    fun updateStatus(status: Int, url: String, parentPath: String, name: String)
    fun deleteRecord(url: String, parentPath: String, name: String)
    fun observeAll(): LiveData<List<DownloadRecord>>
}
