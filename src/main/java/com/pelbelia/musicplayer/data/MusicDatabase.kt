package com.pelbelia.musicplayer.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import app.music.model.PlaylistDao
import app.music.model.Song
import app.music.model.SongDao
import app.music.model.SongPlaylistMap
import app.music.model.SongPlaylistMapDao
import com.google.base.InitProvider

@Database(
    entities = [Song::class, Playlist::class, SongPlaylistMap::class],
    version = 3,
    exportSchema = false
)
abstract class MusicDatabase : RoomDatabase() {

    abstract fun songDao(): SongDao

    abstract fun playlistDao(): PlaylistDao

    abstract fun songPlaylistMapDao(): SongPlaylistMapDao

    companion object {

        @Volatile
        private var INSTANCE: MusicDatabase? = null

        /**
         * These run once, when the companion is first touched. All three come from the same
         * database, because getDatabase returns INSTANCE once it is set.
         */
        @JvmField
        val songDao = create(InitProvider.appContext).songDao()
        @JvmField
        val playlistDao = create(InitProvider.appContext).playlistDao()
        @JvmField
        val songPlaylistMapDao = create(InitProvider.appContext).songPlaylistMapDao()

        private fun create(context: Context): MusicDatabase {
            return getDatabase(context)
        }

        fun getDatabase(context: Context): MusicDatabase {
            // The volatile INSTANCE lets calls after the first skip the lock.
            return INSTANCE ?: synchronized(this) {
                val instance = Room.databaseBuilder(
                    context.applicationContext,
                    MusicDatabase::class.java,
                    "music.db"
                )
                    .allowMainThreadQueries()
                    .addCallback(object : RoomDatabase.Callback() {
                        // Runs only when the database file is first created, so an existing file
                        // gets no triggers from here.
                        override fun onCreate(db: SupportSQLiteDatabase) {
                            super.onCreate(db)
                            // Keeps Playlist.count in line with its map rows. Each deleted
                            // SongPlaylistMap row lowers the count of its playlistKey by one, and
                            // each inserted row raises it by one.
                            db.execSQL("create trigger delete_song_from_playlist after delete on SongPlaylistMap begin update Playlist set count = count - 1 where id = OLD.playlistKey; end")
                            db.execSQL("create trigger insert_song_to_playlist  before insert on SongPlaylistMap begin update Playlist set count = count + 1 where id = NEW.playlistKey; end")
                        }
                    })
                    .build()
                    .also {
                        INSTANCE = it
                    }
                instance
            }
        }

        fun getSongDao(): SongDao {
            return songDao
        }

        fun getPlaylistDao(): PlaylistDao {
            return playlistDao
        }

        fun getSongPlaylistMapDao(): SongPlaylistMapDao {
            return songPlaylistMapDao
        }
    }

}
