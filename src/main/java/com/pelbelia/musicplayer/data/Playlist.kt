package com.pelbelia.musicplayer.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "Playlist")
@Keep
data class Playlist(
    @PrimaryKey
    @ColumnInfo(name = "id")
    var id: Int,

    @ColumnInfo(name = "type")
    var type: Int = TYPE_UGC,

    @ColumnInfo(name = "name")
    var name: String? = null,

    @ColumnInfo(name = "createTime")
    var createTime: Long = 0,

    @ColumnInfo(name = "count")
    var count: Int = 0,

    ) : Parcelable {

    /**
     * Reads in the same order writeToParcel writes: id, type, name, createTime, count. Changing
     * either side requires the same change to the other.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readLong(),
        parcel.readInt()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(type)
        parcel.writeString(name)
        parcel.writeLong(createTime)
        parcel.writeInt(count)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Playlist> = object : Parcelable.Creator<Playlist> {
            override fun createFromParcel(parcel: Parcel): Playlist {
                return Playlist(parcel)
            }

            override fun newArray(size: Int): Array<Playlist?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Values for the type column. TYPE_UGC is the default for new rows.
         */
        const val TYPE_UGC = 0
        const val TYPE_PLAYING = 1
        const val TYPE_FAVORITE = 2
        const val TYPE_RECENT = 3
    }
}
