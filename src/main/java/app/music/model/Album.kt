package app.music.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Songs grouped by album and artist name. Equality is by name, artist and type, so an Album can key
 * a map while its songs are gathered.
 */
data class Album(val album: String, val artist: String, val type: Int = 0) : Parcelable {
    var songs: List<Song> = emptyList()

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(album)
        parcel.writeString(artist)
        parcel.writeInt(type)
        parcel.writeTypedList(songs)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<Album> {
        override fun createFromParcel(parcel: Parcel) =
            Album(parcel.readString() ?: "", parcel.readString() ?: "", parcel.readInt()).apply {
                songs = parcel.createTypedArrayList(Song.CREATOR) ?: emptyList()
            }

        override fun newArray(size: Int) = arrayOfNulls<Album>(size)
    }
}
