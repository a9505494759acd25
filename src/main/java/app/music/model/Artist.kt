package app.music.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Songs grouped by artist name. Equality is by name and type, so an Artist can key a map while its
 * songs are gathered.
 */
data class Artist(val artist: String, val type: Int = 0) : Parcelable {
    var songs: List<Song> = emptyList()

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(artist)
        parcel.writeInt(type)
        parcel.writeTypedList(songs)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<Artist> {
        override fun createFromParcel(parcel: Parcel) =
            Artist(parcel.readString() ?: "", parcel.readInt()).apply {
                songs = parcel.createTypedArrayList(Song.CREATOR) ?: emptyList()
            }

        override fun newArray(size: Int) = arrayOfNulls<Artist>(size)
    }
}
