/*
 * Holds one library song as a row of the Room Song table and as a Parcelable. The twelve-argument
 * constructor fixes a field order. writeToParcel, the Parcel constructor and the cursor mappings
 * in SongPlaylistMapDaoImpl all follow that order. equals and hashCode use every field, so any
 * change to a song, such as a new play count, makes it unequal to its earlier copy.
 */
package app.music.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.Objects;

/**
 * A song of the library: a local file (type 0, addressUrl is its path) or an online video (type 1,
 * addressUrl is its page). status 0 is playable, -1 deleted. Two songs are equal when all their
 * columns are.
 */
@Keep
@Entity(tableName = "Song")
public class Song implements Parcelable {
    private String addressUrl;
    /**
     * autoGenerate lets the database assign the id when a song is inserted with id 0, so a new
     * song can be built without choosing an id.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    private int type;
    private String title;
    private String album;
    private String artist;
    private String lrcUrl;
    private String coverUrl;
    private long duration;
    private int playCount;
    private int status;
    private long addTime;

    /**
     * Leaves every field at its default, with null strings and zero numbers, until the setters
     * fill it.
     */
    public Song() {
    }

    /**
     * Callers pass these arguments by position. Swapping two parameters of the same type, such as
     * title and album, would compile and silently store each value in the other field.
     */
    public Song(String addressUrl, int id, int type, String title, String album, String artist, String lrcUrl,
                String coverUrl, long duration, int playCount, int status, long addTime) {
        this.addressUrl = addressUrl;
        this.id = id;
        this.type = type;
        this.title = title;
        this.album = album;
        this.artist = artist;
        this.lrcUrl = lrcUrl;
        this.coverUrl = coverUrl;
        this.duration = duration;
        this.playCount = playCount;
        this.status = status;
        this.addTime = addTime;
    }

    public String getAddressUrl() { return addressUrl; }
    public void setAddressUrl(String addressUrl) { this.addressUrl = addressUrl; }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getAlbum() { return album; }
    public void setAlbum(String album) { this.album = album; }
    public String getArtist() { return artist; }
    public void setArtist(String artist) { this.artist = artist; }
    public String getLrcUrl() { return lrcUrl; }
    public void setLrcUrl(String lrcUrl) { this.lrcUrl = lrcUrl; }
    public String getCoverUrl() { return coverUrl; }
    public void setCoverUrl(String coverUrl) { this.coverUrl = coverUrl; }
    public long getDuration() { return duration; }
    public void setDuration(long duration) { this.duration = duration; }
    public int getPlayCount() { return playCount; }
    public void setPlayCount(int playCount) { this.playCount = playCount; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public long getAddTime() { return addTime; }
    public void setAddTime(long addTime) { this.addTime = addTime; }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Song)) return false;
        Song song = (Song) o;
        // Compares all twelve fields, id included. A song read back after insert with its assigned
        // id is therefore not equal to the copy built with id 0.
        return id == song.id && type == song.type && duration == song.duration && playCount == song.playCount
                && status == song.status && addTime == song.addTime && Objects.equals(addressUrl, song.addressUrl)
                && Objects.equals(title, song.title) && Objects.equals(album, song.album)
                && Objects.equals(artist, song.artist) && Objects.equals(lrcUrl, song.lrcUrl)
                && Objects.equals(coverUrl, song.coverUrl);
    }

    @Override
    public int hashCode() {
        // Hashes the same twelve fields as equals, which keeps the two consistent. A Song held in
        // a hash set, or used as a map key, must not be changed through a setter while stored, or
        // lookups will no longer find it.
        return Objects.hash(addressUrl, id, type, title, album, artist, lrcUrl, coverUrl, duration, playCount, status, addTime);
    }

    @Override
    public String toString() {
        // Prints only five of the twelve fields, so two unequal songs can print the same text.
        return "Song{id=" + id + ", type=" + type + ", title=" + title + ", addressUrl=" + addressUrl + ", status=" + status + "}";
    }

    /**
     * Reads in the order writeToParcel writes, which is the constructor's order.
     */
    protected Song(Parcel in) {
        // Java evaluates these arguments left to right, so the reads happen in the order written.
        // A new field must take the same position here, in writeToParcel and in the constructor.
        this(in.readString(), in.readInt(), in.readInt(), in.readString(), in.readString(), in.readString(),
                in.readString(), in.readString(), in.readLong(), in.readInt(), in.readInt(), in.readLong());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // readString turns a written null back into null, so null text fields survive the round
        // trip through the Parcel.
        dest.writeString(addressUrl);
        dest.writeInt(id);
        dest.writeInt(type);
        dest.writeString(title);
        dest.writeString(album);
        dest.writeString(artist);
        dest.writeString(lrcUrl);
        dest.writeString(coverUrl);
        dest.writeLong(duration);
        dest.writeInt(playCount);
        dest.writeInt(status);
        dest.writeLong(addTime);
    }

    @Override
    public int describeContents() {
        // Returns 0 because a Song holds no file descriptors.
        return 0;
    }

    /**
     * Artist and Folder pass this creator to createTypedArrayList to rebuild their song lists from
     * a Parcel.
     */
    public static final Creator<Song> CREATOR = new Creator<Song>() {
        @Override
        public Song createFromParcel(Parcel in) {
            return new Song(in);
        }

        @Override
        public Song[] newArray(int size) {
            return new Song[size];
        }
    };
}
