package com.google.base.download.data

import androidx.annotation.Keep
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * With autoGenerate, an id of 0 on insert tells Room to assign the next row id.
 */
@Keep @Entity(tableName = "DownloadRecord") data class DownloadRecord
    (@field:PrimaryKey(autoGenerate = true) var id: Int, var url: String, var name: String,
     var title: String, var image: String?, var parentPath: String, var status: Int, var time: Long)
