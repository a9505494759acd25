package app.music.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Songs grouped by the folder that holds their files. isVisible is false for a folder the user hid.
 * Equality is by path, so a Folder can key a map while its songs are gathered.
 */
data class Folder(val path: String) : Parcelable {
    var songs: List<Song> = emptyList()
    var isVisible = true

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(path)
        parcel.writeTypedList(songs)
        parcel.writeInt(if (isVisible) 1 else 0)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<Folder> {
        override fun createFromParcel(parcel: Parcel) = Folder(parcel.readString() ?: "").apply {
            songs = parcel.createTypedArrayList(Song.CREATOR) ?: emptyList()
            isVisible = parcel.readInt() == 1
        }

        override fun newArray(size: Int) = arrayOfNulls<Folder>(size)
    }
}
