package com.google.base.download.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import app.download.dao.DownloadRecordDao

/**
 * Single-table Room schema at version 1; changing DownloadRecord's columns requires a version bump
 * and a migration or Room will reject the existing file.
 */
@Database(entities = [DownloadRecord::class], version = 1)
abstract class DownloadDatabase : RoomDatabase() {

    abstract val downloadDao: DownloadRecordDao

    companion object {

        @Volatile private var instance: DownloadDatabase? = null

        fun getDatabase(context: Context): DownloadDatabase {
            // Returns the cached instance when set; otherwise builds under the companion's lock,
            // unless another thread cached one first, and caches the result.
            return instance ?: synchronized(this) {
                instance ?: Room.databaseBuilder(
                    context.applicationContext,
                    DownloadDatabase::class.java,
                    "download_db"
                ).build().also { instance = it }
            }
        }
    }
}
